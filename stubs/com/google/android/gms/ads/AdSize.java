// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
