// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded), only the members the app calls:
// reports no fill. Only a test's own fillForTests call makes it load; shown, it then opens, earns that reward and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private static RewardItem testReward;
    private RewardItem loaded;

    public RewardedAd(Context context, String adUnitId) {}

    /** A test's own call: later ads fill and earn this reward (null: no fill again). */
    public static void fillForTests(RewardItem reward) {
        testReward = reward;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = testReward;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded == null) {
                callback.onRewardedAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            } else {
                callback.onRewardedAdLoaded();
            }
        });
    }

    /**
     * Fires opened, reward and closed synchronously in one call and shows no UI; the SDK displays
     * the ad and reports these events later.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdOpened();
        if (loaded != null) {
            callback.onUserEarnedReward(loaded);
        }
        callback.onRewardedAdClosed();
    }
}
