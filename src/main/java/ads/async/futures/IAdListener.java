/*
 * Callbacks for ad events over IInterface: the load result or an integer error code, open, close,
 * impression, leaving the app, completion and click.
 */
package ads.async.futures;

import android.os.IInterface;

import net.weldelin.add.gym.internal.ads.zzva;

public interface IAdListener extends IInterface {

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded(zzva responseHolder);

    void onAdOpened();

    void onAdClosed();

    void onAdImpression();

    void onAdLeftApplication();

    void onAdCompleted();

    void onAdClicked();
}
