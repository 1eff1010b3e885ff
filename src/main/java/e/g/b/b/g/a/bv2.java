package e.g.b.b.g.a;

import android.os.IBinder;
import android.os.IInterface;

import net.weldelin.add.gym.internal.ads.zzvn;

public interface bv2 extends IInterface {
    IBinder a(e.g.b.b.e.a_2 appContext, zzvn adRequest, String adUnitId, tb adSize, int adType, int browser);
}
