/*
 * Declares one method that accepts an xv listener.
 */
package e.g.b.b.g.a;

public interface bw {
    void a(xv listener);
}
