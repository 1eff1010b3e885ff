// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {}

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onRewardedAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }

    public void show(Activity activity, RewardedAdCallback callback) {}
}
