// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class be2 implements IInterface {
    private final IBinder a;
    private final String b;

    public be2(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    public final Parcel y() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    public final void b(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
