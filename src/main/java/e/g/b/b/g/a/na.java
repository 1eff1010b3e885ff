/*
 * Combines la and oa for the same type parameter and adds nothing else.
 */
package e.g.b.b.g.a;

public interface na<T> extends la<T>, oa<T> {
}
