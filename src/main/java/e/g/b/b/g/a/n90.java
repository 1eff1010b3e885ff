/*
 * Interface with a single no-argument void method d.
 */
package e.g.b.b.g.a;

public interface n90 {
    void d();
}
