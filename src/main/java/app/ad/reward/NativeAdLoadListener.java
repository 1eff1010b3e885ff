/*
 * Handles the outcome of a native express ad load for the store feature position. onError tracks a
 * load failure and calls onAdFailed. A loaded list is tracked as a success, copied into the
 * manager's shared native ad list and reported through success.
 */
package app.ad.reward;

import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoadListener {
    private final RewardAdManager rewardAdManager;
    private final RewardAdManager.AdLoadCallback callback;

    public NativeAdLoadListener(RewardAdManager rewardAdManager, RewardAdManager.AdLoadCallback callback) {
        this.rewardAdManager = rewardAdManager;
        this.callback = callback;
    }

    
    public void onError(int code, String message) {
        String log = "onError: " + code + "  s:" + message;
        TrackEventUtils.trackEvent("operation_ad_load_fail","ad_position","store_feature");

        if (callback != null) {
            callback.onAdFailed();
        }
    }

    
    public void onNativeExpressAdLoad(List list) {
        // A null or empty list is ignored: no tracking event fires and no callback runs, so the
        // caller hears neither success nor failure.
        if (list != null && list.size() != 0) {
            TrackEventUtils.trackEvent("operation_ad_load_suc","ad_position","store_feature");
            String log = "ads count: " + list.size();
            // A non-empty list is refilled in place; otherwise a fresh list is set first, so
            // getNativeAds is non-null after any non-empty load.
            if (rewardAdManager.getNativeAds() != null && rewardAdManager.getNativeAds().size() > 0) {
                rewardAdManager.getNativeAds().clear();
                rewardAdManager.getNativeAds().addAll(list);
            } else {
                rewardAdManager.setNativeAds(new ArrayList());
                rewardAdManager.getNativeAds().addAll(list);
            }

            if (callback != null) {
                callback.success();
            }

        }
    }

}
