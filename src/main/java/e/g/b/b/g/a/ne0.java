/*
 * Interface with a single no-argument void method a.
 */
package e.g.b.b.g.a;

public interface ne0 {
    void a();
}
