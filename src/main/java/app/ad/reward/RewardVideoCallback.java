/*
 * Reports a rewarded-video error as onAdFailed on its callback and drops the code and message. The
 * callback is called without a null check and must be set.
 */
package app.ad.reward;

public class RewardVideoCallback {
    private final RewardAdManager rewardAdManager;
    private final RewardAdManager.AdLoadCallback callback;

    public RewardVideoCallback(RewardAdManager rewardAdManager, RewardAdManager.AdLoadCallback callback) {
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
