// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded), only the members the app calls: the reward a watched ad earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
    String getType();
}
