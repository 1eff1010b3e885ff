// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
    public void onAdImpression() {}
}
