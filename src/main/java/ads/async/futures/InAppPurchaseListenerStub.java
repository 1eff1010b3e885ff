/*
 * Turns a binder into an InAppPurchaseListener: a null binder gives null, an in-process listener
 * found under the descriptor is returned as is, and any other binder is wrapped in an
 * InAppPurchaseListenerProxy.
 */
package ads.async.futures;

import android.os.IBinder;
import android.os.IInterface;

public final class InAppPurchaseListenerStub extends BinderStub implements InAppPurchaseListener {
    public static InAppPurchaseListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("net.weldelin.add.gym.ads.internal.purchase.client.IInAppPurchaseListener");
        if (iInterface instanceof InAppPurchaseListener) {
            return (InAppPurchaseListener) iInterface;
        }
        return new InAppPurchaseListenerProxy(iBinder);
    }

    protected InAppPurchaseListenerStub() {
        super(null);
    }
}
