/*
 * Key-set view over a qs1 map: membership and size are answered by the map itself, while iteration
 * and array copying go through the separate ms1 list supplied at construction.
 */
package e.g.b.b.g.a;

import java.util.Iterator;

public final class bt1<K> extends ps1<K> {
    public final transient qs1<K, ?> c;
    public final transient ms1<K> d;

    public bt1(qs1<K, ?> map, ms1<K> entries) {
        this.c = map;
        this.d = entries;
    }

    @Override
    public final ms1<K> h() {
        return d;
    }

    @Override
    public final et1<K> a() {
        return (et1<K>) h().iterator();
    }

    @Override
    public final Iterator iterator() {
        return a();
    }

    @Override
    public final boolean contains(Object object) {
        // A key mapped to null counts as absent, because this tests the looked-up value rather
        // than whether the key is present.
        return this.c.get(object) != null;
    }

    @Override
    public final int size() {
        // Size comes from the map, so it agrees with iteration only while d lists exactly the
        // map's keys.
        return this.c.size();
    }

    @Override
    public final boolean i() {
        return true;
    }

    @Override
    public final int a(Object[] dest, int offset) {
        return h().a(dest, offset);
    }
}
