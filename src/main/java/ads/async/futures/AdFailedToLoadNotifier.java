/*
 * Runnable that reports a failed ad load: it looks up the listener of the bridge's owner through
 * AdLoaderBuilder and, when one exists, calls onAdFailedToLoad with code 1.
 */
package ads.async.futures;

import android.os.RemoteException;

public final class AdFailedToLoadNotifier implements Runnable {
    public final AdListenerBridge adListener;

    public AdFailedToLoadNotifier(AdListenerBridge listener) {
        this.adListener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (AdLoaderBuilder.getAdListener(this.adListener.owner) != null) {
            try {
                AdLoaderBuilder.getAdListener(this.adListener.owner).onAdFailedToLoad(1);
            } catch (RemoteException e) {
                // The RemoteException is logged and not rethrown.
                AdLog.error("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
