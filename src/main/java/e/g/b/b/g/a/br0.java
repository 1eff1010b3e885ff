/*
 * Factory that holds six sb2 providers and, on each get(), builds a new cr0 from their current
 * values in the order Context, tk1, or0, dk1, rj1, px0.
 */
package e.g.b.b.g.a;

import android.content.Context;

public final class br0 implements jb2 {
    public final sb2<Context> a;
    public final sb2<tk1> b;
    public final sb2<or0> c;
    public final sb2<dk1> d;
    public final sb2<rj1> e;
    public final sb2<px0> f;

    public br0(
            sb2<Context> contextProvider,
            sb2<tk1> tkProvider,
            sb2<or0> zzaProvider,
            sb2<dk1> dkProvider,
            sb2<rj1> rjProvider,
            sb2<px0> pxProvider) {
        this.a = contextProvider;
        this.b = tkProvider;
        this.c = zzaProvider;
        this.d = dkProvider;
        this.e = rjProvider;
        this.f = pxProvider;
    }

    /**
     * Static creator equal to calling the constructor; its argument order must match, since get()
     * reads the fields a through f by position.
     */
    public static br0 a(
            sb2<Context> contextProvider,
            sb2<tk1> tkProvider,
            sb2<or0> zzaProvider,
            sb2<dk1> dkProvider,
            sb2<rj1> rjProvider,
            sb2<px0> pxProvider) {
        return new br0(
                contextProvider, tkProvider, zzaProvider, dkProvider, rjProvider, pxProvider);
    }

    @Override
    public final Object get() {
        // Nothing is cached: every call pulls a value from each provider again, so two cr0 objects
        // share a part only if a provider itself returns the same object.
        return new cr0(
                a.get(),
                b.get(),
                c.get(),
                d.get(),
                e.get(),
                f.get());
    }
}
