/*
 * Provider that returns Collections.emptySet() on every get(), which is one shared immutable empty
 * set. The module argument is not stored.
 */
package e.g.b.b.g.a;

import java.util.Collections;
import java.util.Set;

public final class nd0 implements jb2 {
    public nd0(sc0 module) {
    }

    public static nd0 a(sc0 module) {
        return new nd0(module);
    }

    @Override
    public final Object get() {
        Set emptySet = Collections.emptySet();
        pb2.a(emptySet, "Cannot return null from a non-@Nullable @Provides method");
        return emptySet;
    }
}
