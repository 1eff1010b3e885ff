// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class AppEventListenerProxy implements AppEventListener {
    private final IBinder remote;

    public AppEventListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Sends the event as call 1 with the two strings, as the stub reads it. */
    @Override
    public void onAppEvent(String name, String data) {
        Parcel in = Parcel.obtain();
        Parcel out = Parcel.obtain();
        try {
            in.writeInterfaceToken("net.weldelin.add.gym.ads.internal.client.IAppEventListener");
            in.writeString(name);
            in.writeString(data);
            remote.transact(1, in, out, 0);
            out.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            in.recycle();
            out.recycle();
        }
    }
}
