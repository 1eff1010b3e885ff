/*
 * Binder interface with one call that takes a wrapped app context, a request, a unit id, a tb and
 * two ints, and returns an IBinder.
 */
package e.g.b.b.g.a;

import android.os.IBinder;
import android.os.IInterface;

import net.weldelin.add.gym.internal.ads.zzvn;

public interface bv2 extends IInterface {
    IBinder a(com.google.android.gms.dynamic.IObjectWrapper appContext, zzvn adRequest, String adUnitId, tb adSize, int adType, int browser);
}
