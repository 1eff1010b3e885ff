// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
