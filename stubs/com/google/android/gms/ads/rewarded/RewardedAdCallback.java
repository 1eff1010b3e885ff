// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded), only the members the app calls: a shown rewarded ad's events.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {}
    public void onRewardedAdClosed() {}
    public abstract void onUserEarnedReward(RewardItem reward);
    public void onRewardedAdFailedToShow(AdError error) {}
}
