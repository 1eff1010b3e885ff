/*
 * Builder that maps keys of type K to providers. a() passes the collected inherited field a to a
 * new mb2, and the overridden a(key, provider) returns this for chaining.
 */
package e.g.b.b.g.a;

public final class nb2<K, V> extends fb2<K, V, V> {
    public nb2(int size) {
        super(size);
    }

    public nb2(int size, kb2 access) {
        this(size);
    }

    public final mb2<K, V> a() {
        return new mb2<>(this.a, null);
    }

    @Override
    public final fb2 a(Object key, sb2 provider) {
        super.a((K) key, provider);
        return this;
    }
}
