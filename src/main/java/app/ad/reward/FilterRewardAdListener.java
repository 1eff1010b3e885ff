/*
 * Reports a failed rewarded-ad load for the store filter offer. RewardAdManager creates one per
 * failed load when its filter flag is set. onError records a load-failure tracking event under the
 * store_filter position, then calls onAdFailed on the callback if there is one.
 */
package app.ad.reward;

import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

public class FilterRewardAdListener {
    private final RewardAdManager rewardAdManager;
    private final RewardAdManager.AdLoadCallback callback;

    public FilterRewardAdListener(RewardAdManager rewardAdManager, RewardAdManager.AdLoadCallback callback) {
        this.rewardAdManager = rewardAdManager;
        this.callback = callback;
    }

    
    public void onRewardVideoCached() {
    }

    
    public void onError(int code, String message) {
        String log = "err code: " + code + "  message: " + message;
        TrackEventUtils.trackEvent("operation_ad_load_fail","ad_position","store_filter");

        if (callback != null) {
            callback.onAdFailed();
        }
    }
}
