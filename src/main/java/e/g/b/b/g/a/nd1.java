/*
 * Provider that builds a new ld1 on each get() from four freshly resolved providers: a gh, a
 * Context, a String and a bv1 executor, passed in that order. Nothing is cached between calls.
 */
package e.g.b.b.g.a;

import android.content.Context;

public final class nd1 implements jb2 {
    public final sb2<gh> a;
    public final sb2<Context> b;
    public final sb2<String> c;
    public final sb2<bv1> d;

    public nd1(sb2<gh> infoProvider, sb2<Context> contextProvider, sb2<String> nameProvider, sb2<bv1> executorProvider) {
        this.a = infoProvider;
        this.b = contextProvider;
        this.c = nameProvider;
        this.d = executorProvider;
    }

    @Override
    public final Object get() {
        return new ld1((gh) this.a.get(), (Context) this.b.get(), (String) this.c.get(), (bv1) this.d.get());
    }
}
