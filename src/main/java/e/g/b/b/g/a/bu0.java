/*
 * Provider-style factory that builds a new zt0 on each get() from a scheduled executor, a bv1, a
 * uu0 and the tv0 provider.
 */
package e.g.b.b.g.a;

import java.util.concurrent.ScheduledExecutorService;

public final class bu0 implements jb2 {
    public final sb2<ScheduledExecutorService> a;
    public final sb2<bv1> b;
    public final sb2<uu0> c;
    public final sb2<tv0> d;

    public bu0(
            sb2<ScheduledExecutorService> executorProvider,
            sb2<bv1> poolProvider,
            sb2<uu0> helperProvider,
            sb2<tv0> configProvider) {
        this.a = executorProvider;
        this.b = poolProvider;
        this.c = helperProvider;
        this.d = configProvider;
    }

    @Override
    public final Object get() {
        return new zt0(
                a.get(),
                b.get(),
                c.get(),
                gb2.b(d));
    }
}
