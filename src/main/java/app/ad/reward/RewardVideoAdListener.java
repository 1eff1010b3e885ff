/*
 * Turns a failed rewarded-video load into onAdFailed on its callback, without a tracking event.
 * The callback is called unchecked, so it must not be null.
 */
package app.ad.reward;

public class RewardVideoAdListener {
    private final RewardAdManager rewardAdManager;
    private final RewardAdManager.AdLoadCallback callback;

    public RewardVideoAdListener(RewardAdManager rewardAdManager, RewardAdManager.AdLoadCallback callback) {
        this.rewardAdManager = rewardAdManager;
        this.callback = callback;
    }


    public void onRewardVideoCached() {
    }

    public void onError(int code, String message) {
        String log = "err code: " + code + "  message: " + message;
        callback.onAdFailed();
    }

}
