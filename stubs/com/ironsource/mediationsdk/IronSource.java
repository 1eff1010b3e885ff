// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), only the members the app calls: loads nothing, reports no fill.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL }

    private static InterstitialListener listener;
    private static boolean loading;

    public static void init(Activity activity, String appKey, AD_UNIT... units) {}

    public static void setInterstitialListener(InterstitialListener l) {
        listener = l;
    }

    public static void loadInterstitial() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loading && listener != null) {
                loading = false;
                listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Always fails to show, and isInterstitialReady is always false, whereas the SDK shows an
     * interstitial once one has loaded.
     */
    public static void showInterstitial() {
        if (listener != null) listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
    }
}
