// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }
}
