/*
 * Factory that builds a new uy0 on every get(), reading all six dependencies from their providers
 * at that moment.
 */
package e.g.b.b.g.a;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ez0 implements jb2 {
    public final sb2<b30> a;
    public final sb2<Context> b;
    public final sb2<Executor> c;
    public final sb2<ko0> d;
    public final sb2<hk1> e;
    public final sb2<rr1<rj1, um>> f;

    /**
     * Only stores the providers. None of them is resolved until get() is called.
     */
    public ez0(sb2<b30> configProvider, sb2<Context> contextProvider, sb2<Executor> executorProvider, sb2<ko0> settingsProvider, sb2<hk1> bridgeProvider, sb2<rr1<rj1, um>> adQueueProvider) {
        this.a = configProvider;
        this.b = contextProvider;
        this.c = executorProvider;
        this.d = settingsProvider;
        this.e = bridgeProvider;
        this.f = adQueueProvider;
    }

    @Override
    public final Object get() {
        // Each call gives a separate uy0. Arguments are passed in field order, a through f.
        return new uy0(
                this.a.get(),
                this.b.get(),
                this.c.get(),
                this.d.get(),
                this.e.get(),
                this.f.get());
    }
}
