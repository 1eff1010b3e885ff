// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {}
    public void onRewardedAdFailedToLoad(LoadAdError error) {}
}
