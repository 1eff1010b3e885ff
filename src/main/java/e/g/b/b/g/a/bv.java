/*
 * Declares a single accessor that returns the object's hv.
 */
package e.g.b.b.g.a;

public interface bv {
    hv f();
}
