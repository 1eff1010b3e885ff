// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError error) {}
    public void onAdShowedFullScreenContent() {}
}
