// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads), only the members the app calls: loads nothing, reports no fill.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
