// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.os.IBinder;

public class InAppPurchaseListenerProxy implements InAppPurchaseListener {
    private final IBinder remote;

    public InAppPurchaseListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
