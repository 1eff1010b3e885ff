/*
 * Builds a graph of sb2 providers for one ad request and its view, then returns objects from that
 * graph through the zn0 overrides. The constructor sets every provider field in a single pass.
 * Each field is built from the request module c, the view module d, the parent fy, the parent's m2
 * field, or fields set earlier in the same pass. Listener sets are put together with qb2 builders
 * and handed to providers that combine them. Most accessors call get() on one field, while f, g, k
 * and n build new objects on every call from several provider values.
 */
package e.g.b.b.g.a;

import android.content.Context;
import android.view.View;

import java.util.Set;

import org.json.JSONObject;

public final class ey extends zn0 {
    /**
     * Parent graph. Its static accessors (fy.o, fy.p, fy.m and others) and its m2 field supply the
     * providers this graph shares with the parent.
     */
    public final fy Z0;
    /**
     * Module instance created here and passed to n60, q60 and k60. Each of them pairs it with h or
     * m0.
     */
    public final b60 a = new b60();
    /**
     * Module instance created here and passed only to fp0, together with r.
     */
    public final gp0 b = new gp0();
    public final v40 c;
    public final yn0 d;
    /**
     * Created in the constructor and used only by c60 when building T0.
     */
    public final z50 e_4;
    /**
     * Created in the constructor and used only by x70 when building S0.
     */
    public final u70 f;
    /**
     * Request-level rj1 provider from u40.a. Many later providers read it, so it must be assigned
     * near the start of the constructor.
     */
    public sb2<rj1> g;
    public sb2 h;
    public sb2<ee0<s80>> i;
    public sb2<bb> j;
    public sb2<JSONObject> k;
    public sb2<un2> l;
    public sb2<e00> m;
    public sb2<xz> n;
    public sb2<g00> o;
    public sb2<Set<ee0<s80>>> p;
    public sb2<st> q;
    public sb2<ep0> r;
    public sb2<ee0<s80>> s;
    public sb2<Set<ee0<s80>>> t;
    public sb2<w80> u;
    public sb2<ra0> v;
    public sb2<ee0<b80>> w;
    public sb2<dk1> x;
    public sb2<sj1> y;
    public sb2<ok1> z;
    public sb2<View> A;
    public sb2<tz> B;
    public sb2<ee0<b80>> C;
    public sb2<cr0> D;
    public sb2<ee0<t80>> E;
    public sb2<ee0<t80>> F;
    public sb2<ee0<ha0>> G;
    public sb2<Set<ee0<ha0>>> H;
    public sb2<ca0> I;
    public sb2<ee0<t80>> J;
    public sb2<ee0<t80>> K;
    public sb2<Set<ee0<t80>>> L;
    public sb2<Set<ee0<t80>>> M;
    public sb2<o80> N;
    public sb2<w60> O;
    public sb2<Set<ee0<b80>>> P;
    public sb2<xj> Q;
    public sb2<View> R;
    public sb2<xg0> S;
    public sb2<ee0<b80>> T;
    public sb2<Set<ee0<b80>>> U;
    public sb2<c90> V;
    public sb2<ee0<at2>> W;
    public sb2<ee0<at2>> X;
    public sb2<ee0<at2>> Y;
    public sb2<Set<ee0<at2>>> Z;
    public sb2<w70> a0;
    public sb2<me0> b0;
    public sb2<ee0<ne0>> c0;
    public sb2<Set<ee0<ne0>>> d0;
    public sb2<ie0> e0;
    public sb2<ee0<n90>> f0;
    public sb2<ee0<n90>> g0;
    public sb2<tg0> h0;
    public sb2<ee0<n90>> i0;
    public sb2<ee0<n90>> j0;
    public sb2<Set<ee0<n90>>> k0;
    public sb2<m90> l0;
    public sb2<y40> m0;
    public sb2<ee0<e.g.b.b.a.y.a.o_2>> n0;
    public sb2<Set<ee0<e.g.b.b.a.y.a.o_2>>> o0;
    public sb2<ee0<e.g.b.b.a.y.a.o_2>> p0;
    public sb2<Set<ee0<e.g.b.b.a.y.a.o_2>>> q0;
    public sb2<w90> r0;
    public sb2<Set<ee0<e.g.b.b.a.s.a_2>>> s0;
    public sb2<xe0> t0;
    public sb2<ee0<cc0>> u0;
    public sb2<Set<ee0<cc0>>> v0;
    public sb2<Set<ee0<cc0>>> w0;
    public sb2<vb0> x0;
    public sb2<ee0<p80>> y0;
    public sb2<ee0<p80>> z0;
    public sb2<Set<ee0<p80>>> A0;
    public sb2<Set<ee0<p80>>> B0;
    public sb2<i80> C0;
    public sb2<ee0<f80>> D0;
    public sb2<Set<ee0<f80>>> E0;
    public sb2<e80> F0;
    public sb2<vg0> G0;
    public sb2<Set<ee0<zd0>>> H0;
    public sb2<Set<ee0<zd0>>> I0;
    public sb2<yd0> J0;
    public sb2<hg0> K0;
    public sb2<vn0> L0;
    public sb2<ee0<y6>> M0;
    public sb2<Set<ee0<y6>>> N0;
    public sb2<oe0> O0;
    public sb2<Set<ee0<ao2>>> P0;
    public sb2<Set<ee0<ao2>>> Q0;
    public sb2<he0> R0;
    public sb2<tj> S0;
    public sb2<e.g.b.b.a.y.b_2> T0;
    public sb2<ee0<wb0>> U0;
    public sb2<Set<ee0<wb0>>> V0;
    public sb2<rb0> W0;
    public sb2<mo0> X0;
    public sb2<f21> Y0;

    /**
     * Assignment order matters. Each line reads fields set above it, and a field read before its
     * assignment is still null. A new provider must therefore go after everything it depends on.
     */
    public ey(fy parent, v40 requestModule, yn0 viewModule) {
        Z0 = parent;
        this.c = requestModule;
        this.d = viewModule;
        e_4 = new z50();
        f = new u70();
        this.g = u40.a(requestModule);
        // Combines the parent's fy.o provider, the rj1 provider g and a provider from m2. The
        // result feeds both i and f0.
        h = gb2.a(c70.a(fy.o(Z0), this.g, ex.k(Z0.m2)));
        i = gb2.a(n60.a(a, h));
        j = gb2.a(l00.a(ex.l(Z0.m2)));
        k = gb2.a(v00.a(this.g));
        l = gb2.a(n00.a(this.g, ex.L(Z0.m2), k, jo0.a()));
        m = gb2.a(d00.a(fy.p(Z0), l));
        n = gb2.a(k00.a(l, j, (sb2) fn1.a()));
        o = gb2.a(h00.a(j, m, ex.T(Z0.m2), n, ex.P(Z0.m2)));
        p = gb2.a(p00.a(o, (sb2) hn1.a(), k));
        // q and the other unwrapped view-module providers (r, s, A, R and others) are stored as
        // returned, without a gb2.a call.
        q = fg0.a(viewModule);
        r = dp0.a(q);
        s = fp0.a(b, r);
        // The sizing arguments match the calls that follow. There are 2 a(...) calls, adding the
        // single providers i and s, and 3 b(...) calls, adding the parent's two sets and p. Update
        // both numbers when a contributor is added or removed.
        qb2 s80SetBuilder = ob2.a(2, 3);
        s80SetBuilder.b(fy.r(Z0));
        s80SetBuilder.b(fy.q(Z0));
        s80SetBuilder.a(i);
        s80SetBuilder.b(p);
        s80SetBuilder.a(s);
        t = s80SetBuilder.a();
        u = gb2.a(z80.a(t));
        v = gb2.a(pb0.a());
        w = gb2.a(d60.a(v, ex.T(Z0.m2)));
        x = z40.a(requestModule);
        y = w40.a(requestModule);
        z = gb2.a(rk1.a(ex.m(Z0.m2), fy.s(Z0), this.g, y));
        A = bg0.a(viewModule);
        // B takes eleven providers. Several of them (x, g, z, A) must already be set, which is why
        // this line comes after z and A.
        B = gb2.a(yz.a(fy.p(Z0), (sb2) hn1.a(), ex.a(Z0.m2), x, this.g, fy.t(Z0), z, A, ex.Q(Z0.m2), fy.u(Z0),
                ex.n(Z0.m2)));
        C = w50.a(B, (sb2) hn1.a());
        D = gb2.a(br0.a(fy.p(Z0), ex.e(Z0.m2), ex.g(Z0.m2), x, this.g, ex.m(Z0.m2)));
        E = gb2.a(o60.a(D, (sb2) hn1.a()));
        F = gb2.a(i60.a(v, ex.T(Z0.m2)));
        G = gb2.a(j60.a(v, ex.T(Z0.m2)));
        // (1, 1) counts one a(...) call for G and one b(...) call for the parent's set.
        qb2 ha0SetBuilder = ob2.a(1, 1);
        ha0SetBuilder.b(fy.v(Z0));
        ha0SetBuilder.a(G);
        H = ha0SetBuilder.a();
        I = gb2.a(ea0.a(H, this.g));
        J = a50.a(I, (sb2) hn1.a());
        K = y50.a(B, (sb2) hn1.a());
        L = gb2.a(j00.a(o, (sb2) hn1.a(), k));
        // (6, 3) counts six a(...) calls (two parent providers, E, F, J, K) and three b(...) calls
        // (two parent sets and L).
        qb2 t80SetBuilder = ob2.a(6, 3);
        t80SetBuilder.a(fy.z(Z0));
        t80SetBuilder.a(fy.y(Z0));
        t80SetBuilder.b(fy.x(Z0));
        t80SetBuilder.b(fy.w(Z0));
        t80SetBuilder.a(E);
        t80SetBuilder.a(F);
        t80SetBuilder.a(J);
        t80SetBuilder.a(K);
        t80SetBuilder.b(L);
        M = t80SetBuilder.a();
        N = gb2.a(q80.a(M));
        // O combines the t80 set through N with g. Later, wf0, qf0 and of0 each turn O into a
        // contributor for a different set.
        O = gb2.a(b70.a(N, this.g, ex.a(Z0.m2), (sb2) hn1.a()));
        P = wf0.a(viewModule, O);
        Q = vf0.a(viewModule, fy.p(Z0), fy.A(Z0));
        R = nf0.a(viewModule);
        S = gb2.a(wg0.a(Q, fy.p(Z0), ex.G(Z0.m2), R, ho0.a()));
        T = xf0.a(viewModule, S, (sb2) hn1.a());
        // (5, 3): five a(...) calls (E, B, w, C, T on the parent and local side) and three b(...)
        // calls (D, C from the parent, and P).
        qb2 b80SetBuilder = ob2.a(5, 3);
        b80SetBuilder.a(fy.E(Z0));
        b80SetBuilder.b(fy.D(Z0));
        b80SetBuilder.b(fy.C(Z0));
        b80SetBuilder.a(fy.B(Z0));
        b80SetBuilder.a(w);
        b80SetBuilder.a(C);
        b80SetBuilder.b(P);
        b80SetBuilder.a(T);
        U = b80SetBuilder.a();
        V = gb2.a(h90.a(U));
        W = gb2.a(l60.a(D, (sb2) hn1.a()));
        X = gb2.a(e60.a(v, ex.T(Z0.m2)));
        Y = t50.a(B, (sb2) hn1.a());
        qb2 at2SetBuilder = ob2.a(5, 2);
        at2SetBuilder.a(fy.I(Z0));
        at2SetBuilder.a(fy.H(Z0));
        at2SetBuilder.b(fy.G(Z0));
        at2SetBuilder.b(fy.F(Z0));
        at2SetBuilder.a(W);
        at2SetBuilder.a(X);
        at2SetBuilder.a(Y);
        Z = at2SetBuilder.a();
        this.a0 = gb2.a(y70.a(Z));
        b0 = gb2.a(pe0.a(this.g, fy.s(Z0)));
        c0 = u50.a(b0, (sb2) hn1.a());
        qb2 ne0SetBuilder = ob2.a(1, 1);
        ne0SetBuilder.b(fy.J(Z0));
        ne0SetBuilder.a(c0);
        d0 = ne0SetBuilder.a();
        e0 = gb2.a(ke0.a(d0));
        f0 = gb2.a(q60.a(a, h));
        g0 = x50.a(B, (sb2) hn1.a());
        h0 = gb2.a(sg0.a(fy.p(Z0), q, this.g, ex.L(Z0.m2), ho0.a()));
        i0 = rf0.a(viewModule, h0);
        j0 = pf0.a(viewModule, fy.o(Z0), ex.L(Z0.m2), this.g, fy.A(Z0));
        // (8, 3): eight a(...) calls, four from the parent plus f0, g0, i0, j0, and three b(...)
        // calls, all from the parent.
        qb2 n90SetBuilder = ob2.a(8, 3);
        n90SetBuilder.a(fy.f(Z0));
        n90SetBuilder.a(fy.e(Z0));
        n90SetBuilder.a(fy.d(Z0));
        n90SetBuilder.b(fy.c(Z0));
        n90SetBuilder.b(fy.b(Z0));
        n90SetBuilder.b(fy.L(Z0));
        n90SetBuilder.a(fy.K(Z0));
        n90SetBuilder.a(f0);
        n90SetBuilder.a(g0);
        n90SetBuilder.a(i0);
        n90SetBuilder.a(j0);
        k0 = n90SetBuilder.a();
        this.l0 = gb2.a(o90.a(k0));
        m0 = gb2.a(b50.a(V));
        n0 = k60.a(a, m0);
        o0 = gb2.a(r00.a(o, (sb2) hn1.a(), k));
        p0 = uf0.a(viewModule, h0);
        qb2 o2SetBuilder = ob2.a(2, 2);
        o2SetBuilder.b(fy.g(Z0));
        o2SetBuilder.a(n0);
        o2SetBuilder.b(o0);
        o2SetBuilder.a(p0);
        q0 = o2SetBuilder.a();
        this.r0 = gb2.a(da0.a(q0));
        // (0, 1): there is no single contributor, only the parent's h set.
        qb2 a2SetBuilder = ob2.a(0, 1);
        a2SetBuilder.b(fy.h(Z0));
        s0 = a2SetBuilder.a();
        this.t0 = gb2.a(ef0.a(s0));
        u0 = gb2.a(m60.a(D, (sb2) hn1.a()));
        v0 = qf0.a(viewModule, O);
        qb2 cc0SetBuilder = ob2.a(1, 1);
        cc0SetBuilder.a(u0);
        cc0SetBuilder.b(v0);
        w0 = cc0SetBuilder.a();
        this.x0 = gb2.a(dc0.a(w0));
        y0 = gb2.a(f60.a(v, ex.T(Z0.m2)));
        z0 = v50.a(B, (sb2) hn1.a());
        A0 = of0.a(viewModule, O);
        qb2 p80SetBuilder = ob2.a(2, 2);
        p80SetBuilder.b(fy.i(Z0));
        p80SetBuilder.a(y0);
        p80SetBuilder.a(z0);
        p80SetBuilder.b(A0);
        B0 = p80SetBuilder.a();
        C0 = n80.a(B0);
        D0 = gb2.a(g60.a(D, (sb2) hn1.a()));
        // (1, 0): D0 is the only entry and no whole set is added.
        qb2 f80SetBuilder = ob2.a(1, 0);
        f80SetBuilder.a(D0);
        E0 = f80SetBuilder.a();
        F0 = gb2.a(m80.a(C0, E0, (sb2) hn1.a()));
        G0 = gb2.a(ug0.a(u));
        H0 = zf0.a(G0);
        qb2 zd0SetBuilder = ob2.a(0, 1);
        zd0SetBuilder.b(H0);
        I0 = zd0SetBuilder.a();
        J0 = gb2.a(fe0.a(I0));
        K0 = gb2.a(gg0.a(this.r0, J0));
        sb2<c90> c90Provider = V;
        sb2<rj1> rj1Provider = this.g;
        // L0 joins the combined b80 provider V with the request rj1. M0 then wraps L0 as the only
        // entry of the y6 set.
        L0 = gb2.a(new un0(c90Provider, rj1Provider));
        sb2<vn0> vn0Provider = L0;
        M0 = new tf0(viewModule, vn0Provider);
        qb2 y6SetBuilder = ob2.a(1, 0);
        y6SetBuilder.a(M0);
        N0 = y6SetBuilder.a();
        sb2<Set<ee0<y6>>> y6SetProvider = N0;
        O0 = gb2.a(new se0(y6SetProvider));
        P0 = gb2.a(o00.a(o, (sb2) hn1.a(), k));
        qb2 ao2SetBuilder = ob2.a(0, 2);
        ao2SetBuilder.b(fy.j(Z0));
        ao2SetBuilder.b(P0);
        Q0 = ao2SetBuilder.a();
        R0 = gb2.a(je0.a(fy.o(Z0), Q0, this.g));
        S0 = gb2.a(x70.a(f, fy.o(Z0), ex.L(Z0.m2), this.g, ex.o(Z0.m2)));
        T0 = gb2.a(c60.a(e_4, fy.o(Z0), S0));
        U0 = cg0.a(viewModule, ex.T(Z0.m2));
        qb2 wb0SetBuilder = ob2.a(1, 1);
        wb0SetBuilder.b(fy.k(Z0));
        wb0SetBuilder.a(U0);
        V0 = wb0SetBuilder.a();
        W0 = gb2.a(tb0.a(V0));
        // X0 reads thirteen providers, including R0, T0, S0 and W0. It has to stay after all of
        // them.
        X0 = gb2.a(ap0.a(this.a0, V, fy.l(Z0), this.r0, fy.m(Z0), ex.T(Z0.m2), R0, o, T0, u, S0, ex.Q(Z0.m2), W0));
        sb2<w70> w70Provider = this.a0;
        sb2<o80> o80Provider = N;
        sb2<c90> c90Source = V;
        sb2<m90> m90Provider = this.l0;
        sb2<e80> e80Provider = F0;
        sb2 fc0Provider = fy.m(Z0);
        sb2<xe0> xe0Provider = this.t0;
        sb2<w90> w90Provider = this.r0;
        sb2<oe0> oe0Provider = O0;
        sb2<vb0> vb0Provider = this.x0;
        // Y0 is built last because it reads a0, N, V, l0, F0, t0, r0, O0 and x0, plus the parent's
        // fy.m provider.
        Y0 = gb2.a(new d21(w70Provider, o80Provider, c90Source, m90Provider, e80Provider, fc0Provider, xe0Provider,
                w90Provider, oe0Provider, vb0Provider));
    }

    @Override
    public final w80 a() {
        return u.get();
    }

    @Override
    public final c90 b() {
        return V.get();
    }

    @Override
    public final w70 c() {
        return a0.get();
    }

    @Override
    public final o80 d() {
        return N.get();
    }

    @Override
    public final ie0 e() {
        return e0.get();
    }

    @Override
    public final i31 f() {
        // Builds a new i31 on every call and calls each get() at that moment. g() passes the same
        // nine values, in the same order, to b31.
        return new i31(a0.get(), N.get(), V.get(), l0.get(), (fc0) fy.m(Z0).get(), r0.get(), t0.get(), x0.get(),
                F0.get());
    }

    @Override
    public final b31 g() {
        return new b31(a0.get(), N.get(), V.get(), l0.get(), (fc0) fy.m(Z0).get(), r0.get(), t0.get(), x0.get(),
                F0.get());
    }

    /**
     * Builds the request descriptor and overlay pieces fresh, then hands them all to bo0.a.
     */
    @Override
    public final xn0 k() {
        // u40.b(c) is read three times: as requestInfo here, inside the r70 service info, and as a
        // later argument to bo0.a.
        dk1 deviceInfo = z40.b(c);
        rj1 requestInfo = u40.b(c);
        w80 webConfig = u.get();
        m90 stateMachine = l0.get();
        mh1 logger = fy.n(Z0).l();
        rj1 adInfo = u40.b(c);
        String userAgent = x40.b(c);
        // The parent's buffer provider is cast to ey0 and wrapped in r70 with the ad info and user
        // agent.
        ey0 bufferHolder = (ey0) fy.a(Z0).get();
        r70 serviceInfo = new r70(adInfo, userAgent, bufferHolder);
        ra0 timerConfig = v.get();
        d40 requestDescriptor = new d40(deviceInfo, requestInfo, webConfig, stateMachine, logger, serviceInfo, timerConfig);
        Context context = (Context) fy.o(Z0).get();
        st bridge = this.d.a();
        rg0 presenter = sf0.a(this.d);
        // ps1.g(2) starts a builder sized for the two signals added next. One signal is built from
        // O and the other from S.
        ss1 signalBuilder = ps1.g(2);
        signalBuilder.a(ag0.a(this.d, O.get()));
        // signalBuilder2 is the same builder object, so both adds go into one list.
        ss1 signalBuilder2 = signalBuilder;
        signalBuilder2.a(yf0.a(this.d, S.get()));
        ps1 signals = signalBuilder2.a();
        return bo0.a(requestDescriptor, context, bridge, presenter, new qd0(signals), F0.get(), (q90) fy.l(Z0).get(), m0.get(), u40.b(c),
                (op1) ex.s(Z0.m2).get());
    }

    @Override
    public final oe0 l() {
        return O0.get();
    }

    @Override
    public final w90 j() {
        return r0.get();
    }

    @Override
    public final hg0 i() {
        return K0.get();
    }

    @Override
    public final mo0 h() {
        return X0.get();
    }

    @Override
    public final f21 m() {
        return Y0.get();
    }

    @Override
    public final y21 n() {
        // The argument order differs from f and g: F0 comes before the parent's fc0 value, t0
        // comes before r0, and O0 is added.
        return new y21(a0.get(), N.get(), V.get(), l0.get(), F0.get(), (fc0) fy.m(Z0).get(), t0.get(), r0.get(),
                O0.get(), x0.get());
    }

    // Access constructor; the last argument only selects this overload.
    public ey(fy parent, v40 requestModule, yn0 viewModule, dx marker) {
        this(parent, requestModule, viewModule);
    }
}
