/*
 * Provider that wraps the set of ee0<p80> entries from its provider in a new i80 on each get(),
 * with no caching.
 */
package e.g.b.b.g.a;

import java.util.Set;

public final class n80 implements jb2 {
    public final sb2<Set<ee0<p80>>> a;

    public n80(sb2<Set<ee0<p80>>> provider) {
        this.a = provider;
    }

    public static n80 a(sb2<Set<ee0<p80>>> provider) {
        return new n80(provider);
    }

    @Override
    public final Object get() {
        return new i80(this.a.get());
    }
}
