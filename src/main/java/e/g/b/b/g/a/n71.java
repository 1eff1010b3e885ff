/*
 * Provider that builds a new l71 on every get(). It resolves four wrapped providers at call time:
 * a b91 loader, an hk1, a Context and an fl, passed to l71 in that order.
 */
package e.g.b.b.g.a;

import android.content.Context;

public final class n71 implements jb2 {
    public final sb2<b91<qc1>> a;
    public final sb2<hk1> b;
    public final sb2<Context> c;
    public final sb2<fl> d;

    public n71(sb2<b91<qc1>> loaderProvider, sb2<hk1> configProvider, sb2<Context> contextProvider, sb2<fl> infoProvider) {
        this.a = loaderProvider;
        this.b = configProvider;
        this.c = contextProvider;
        this.d = infoProvider;
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static n71 a(sb2<b91<qc1>> loaderProvider, sb2<hk1> configProvider, sb2<Context> contextProvider, sb2<fl> infoProvider) {
        return new n71(loaderProvider, configProvider, contextProvider, infoProvider);
    }

    @Override
    public final Object get() {
        // Each call resolves all four providers again, so no l71 instance is cached here between
        // calls.
        return new l71(this.a.get(), (hk1) this.b.get(), (Context) this.c.get(), (fl) this.d.get());
    }
}
