/*
 * Empty generic class over key and value type parameters, with no members.
 */
package e.g.b.b.g.a;

public final class n72<K, V> {
}
