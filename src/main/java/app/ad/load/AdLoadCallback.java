/*
 * Receives ad lifecycle events for an AdManager as a Google Mobile Ads AdListener. A load failure
 * shows a debug toast, logs the error code and message, and sends a tracking event. A click sends
 * a tracking event carrying the headline of the first cached ad. The other events only call the
 * base class.
 */
package app.ad.load;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.logging2.Logger;
import app.toast.ToastUtils;

public class AdLoadCallback extends AdListener {

    private final AdManager manager;

    AdLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        ToastUtils.showDebug(AppContext.getInstance().getContext(), "广告加载失败!");
        Logger.debug(AdManager.getTag(), "onAdFailedToLoad: code=" + adError.getCode()
                                                 + " msg=" + adError.getMessage());
        TrackEventUtils.trackEvent("operation_ad_load_fail", "", "");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        // Both checks guard the lookup, so an empty list or a null first entry sends no click
        // event.
        if (!CollectionUtils.isEmpty(manager.getAdList())
                    && manager.getAdList().get(0) != null) {
            TrackEventUtils.trackEvent("operation_ad_click",
                    "ad_name", manager.getAdList().get(0).getHeadline());
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}
