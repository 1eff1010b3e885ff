/*
 * gu2 task for one interstitial load that keeps the context, request, unit id and tb. b() asks the
 * local ut2 loader with type 2, a(jv2) calls the remote service with the context wrapped by
 * e.g.b.b.e.b_2.a and a fixed number, and a() passes "interstitial" to ut2.b and returns a new
 * kx2.
 */
package e.g.b.b.g.a;

import android.content.Context;

import net.weldelin.add.gym.internal.ads.zzvn;

public final class bu2 extends gu2 {
    public final ut2 f;
    public final Context b;
    public final zzvn c;
    public final String d;
    public final tb e_4;

    public bu2(
            ut2 parentLoader, Context context, zzvn adRequest, String adUnitId, tb adSize) {
        this.f = parentLoader;
        this.b = context;
        this.c = adRequest;
        this.d = adUnitId;
        this.e_4 = adSize;
    }

    @Override
    public final Object a() {
        ut2.b(b, "interstitial");
        return new kx2();
    }

    @Override
    public final Object b() {
        Context context = this.b;
        zzvn request = c;
        String id = d;
        tb size = e_4;
        return ut2.a(f).a(context, request, id, size, 2);
    }

    @Override
    public final Object a(jv2 service) {
        jv2 jvar = service;
        Context context = this.b;
        zzvn request = c;
        String id = d;
        tb size = e_4;
        return jvar.c(e.g.b.b.e.b_2.a(context), request, id, size, 202510000);
    }
}
