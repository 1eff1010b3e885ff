/*
 * Declares an interface that joins f8, bv and cv with getters and setters, including a
 * string-keyed ts lookup b(String) next to a(String, ts), plus access to the hosting Context and
 * Activity.
 */
package e.g.b.b.g.a;

import android.app.Activity;
import android.content.Context;

import net.weldelin.add.gym.internal.ads.zzbbx;

public interface br extends f8, bv, cv {
    nu G();
    int I();
    uq J();
    int K();
    void L();
    void M();
    o0 N();

    void a(nu adRequest);
    void a(String adUnitId, ts properties);
    void a(boolean enabled, long intervalMillis);
    ts b(String key);
    void f(boolean visible);
    Context getContext();

    String getRequestId();
    zzbbx h();
    n0 l();
    e.g.b.b.a.y.c_2 r();
    void setBackgroundColor(int color);
    Activity x();
}
