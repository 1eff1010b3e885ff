/*
 * Delegates the request to NativeAM.load. Once an ad arrives, it replaces the container's children
 * with that ad and shows the container.
 */
package com.a.native_ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * AdMob native banner in a screen's banner slot; the slot stays as it is when no ad comes.
 */
public class NBannerAM {
    public static void loadNativeAdmob(Activity activity, ViewGroup container) {
        NativeAM.load(activity, ad -> {
            // A null container means the loaded ad is simply dropped.
            if (container != null) {
                container.removeAllViews();
                container.addView(ad);
                container.setVisibility(View.VISIBLE);
            }
        });
    }
}
