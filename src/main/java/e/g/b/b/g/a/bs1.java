/*
 * Declares a generic supplier whose get() returns a value of type T.
 */
package e.g.b.b.g.a;

public interface bs1<T> {
    T get();
}
