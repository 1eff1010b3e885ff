/*
 * Binder stub for an app-event listener: asInterface turns an IBinder into an AppEventListener,
 * and handleTransaction unpacks incoming calls into onAppEvent, which subclasses implement.
 */
package ads.async.futures;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class AppEventListenerStub extends BaseBinderStub implements AppEventListener {
    public AppEventListenerStub() {
        super("net.weldelin.add.gym.ads.internal.client.IAppEventListener");
    }

    public static AppEventListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("net.weldelin.add.gym.ads.internal.client.IAppEventListener");
        // A same-process binder returns its local AppEventListener; otherwise calls go through a
        // new AppEventListenerProxy.
        return queryLocalInterface instanceof AppEventListener ? (AppEventListener) queryLocalInterface : new AppEventListenerProxy(obj);
    }

    @Override // sdk.mobile.platform.services.internal.ads.BaseBinderStub
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is handled; any other returns false and leaves the parcels
        // untouched.
        if (code != 1) {
            return false;
        }
        // The two strings are read in the order the caller wrote them, and writeNoException
        // follows the call so the caller sees success.
        onAppEvent(data.readString(), data.readString());
        reply.writeNoException();
        return true;
    }
}
