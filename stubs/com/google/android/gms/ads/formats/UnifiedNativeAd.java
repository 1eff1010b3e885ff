// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.formats), only the members the app calls; none is ever loaded.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();
}
