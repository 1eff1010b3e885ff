/*
 * Sends oa0 events on to its set of wrapped listeners. Each callback wraps its argument in an ma0
 * or a pa0 and hands that to the inherited rc0 method a.
 */
package e.g.b.b.g.a;

import java.util.Set;

import net.weldelin.add.gym.internal.ads.zzatc;

public final class na0 extends rc0<oa0> implements oa0 {
    public na0(Set<ee0<oa0>> set) {
        super(set);
    }

    @Override
    public final void a(zzatc zzatc) {
        a(new ma0(zzatc));
    }

    @Override
    public final void a(dk1 response) {
        a(new pa0(response));
    }
}
