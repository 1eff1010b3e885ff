/*
 * Opens an ad overlay. On a(...) it gets the kf0 from c, calls e(true) on the bridge, builds zzi
 * display settings and an AdOverlayInfoParcel from the ad response, and passes the parcel to
 * k_2.a.
 */
package e.g.b.b.g.a;

import android.content.Context;

import net.weldelin.add.gym.ads.internal.overlay.AdOverlayInfoParcel;
import net.weldelin.add.gym.ads.internal.zzi;
import net.weldelin.add.gym.internal.ads.zzbbx;

public final class f01 implements rg0 {
    public final Context a;
    public final zzbbx b;
    public final cv1<kf0> c;
    public final rj1 d;
    public final st e_4;

    public f01(Context context, zzbbx adConfig, cv1<kf0> kfFactory, rj1 adResponse, st sdkBridge) {
        this.a = context;
        this.b = adConfig;
        this.c = kfFactory;
        this.d = adResponse;
        this.e_4 = sdkBridge;
    }

    @Override
    public final void a(boolean isMute, Context context) {
        // pu1.b(c) gets the kf0 from c. Its i() supplies the overlay passed into the parcel.
        kf0 kf = pu1.b(c);
        e_4.e(true);
        e.g.b.b.a.y.p_2.c();
        boolean isKeyguardLocked = yl.n(this.a);
        boolean useCustomClose = d.J;
        // Keyguard state comes from the stored context a, mute from the caller, and custom close
        // from the response's J flag.
        zzi settings = new zzi(false, isKeyguardLocked, false, 0.0F, -1, isMute, useCustomClose, false);
        e.g.b.b.a.y.p_2.b();
        hg0 overlay = kf.i();
        st bridge = e_4;
        rj1 response = d;
        int orientation = response.L;
        zzbbx config = b;
        // Orientation L, log id A and the r pair's b then a entries are passed to the parcel in
        // that order.
        String logId = response.A;
        uj1 pair = response.r;
        String endpoint = pair.b;
        String baseUrl = pair.a;
        // The context passed here is the method argument, not the stored field a.
        e.g.b.b.a.y.a.k_2.a(context, new AdOverlayInfoParcel(null, overlay, null, bridge, orientation, config, logId, settings, endpoint, baseUrl), true);
    }

    // Access constructor; the last argument only selects this overload.
    public f01(Context context, zzbbx adConfig, cv1 kfFactory, rj1 adResponse, st sdkBridge, b01 marker) {
        this(context, adConfig, kfFactory, adResponse, sdkBridge);
    }
}
