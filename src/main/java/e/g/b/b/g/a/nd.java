/*
 * Binder proxy for an interstitial callback interface. c writes the message into a parcel obtained
 * from y() and sends it through b as transaction code 3.
 */
package e.g.b.b.g.a;

import android.os.IBinder;
import android.os.Parcel;

public final class nd extends be2 implements ld {
    public nd(IBinder iBinder) {
        super(iBinder, "net.weldelin.add.gym.ads.internal.mediation.client.rtb.IInterstitialCallback");
    }

    @Override
    public final void c(String message) {
        Parcel data = y();
        data.writeString(message);
        b(3, data);
    }
}
