/*
 * Both loaders go through load. load creates a NativeAd with the unit id from PreferUtils, logs
 * success or failure to Analytic, and passes the ad on only when it has loaded.
 * loadNativeFanForExit stores that ad in the static nativeAd; an exit dialog can later hand it to
 * inflateAd to render it into the dialog's own slot. Slots are found by the resource name
 * "native_ads" through Find.findViewId.
 */
package com.a.native_ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.aa.Analytic;
import com.c.Find;
import com.c.PreferUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Facebook Audience Network native ads: one shown in a screen's "native_ads" slot, and one kept
 * loaded (nativeAd) for the exit dialog.
 */
public class NativeFan {
    public static NativeAd nativeAd;

    public static void loadNativeFan(Activity activity, ViewGroup container) {
        load(activity, ad -> {
            // Without a container, the slot is looked up in the activity only when the ad arrives.
            // The activity's layout must therefore contain a view of that name by then, or the ad
            // is dropped.
            ViewGroup slot = container != null ? container : activity.findViewById(Find.findViewId(activity, "native_ads"));
            if (slot != null) {
                slot.removeAllViews();
                slot.addView(NativeAdView.render(activity, ad));
                slot.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void loadNativeFanForExit(Activity activity) {
        load(activity, ad -> nativeAd = ad);
    }

    /** Shows the loaded ad in the dialog's "native_ads" slot. */
    public static void inflateAd(NativeAd ad, Activity activity, Dialog dialog) {
        ViewGroup slot = dialog.findViewById(Find.findViewId(activity, "native_ads"));
        // If the dialog lacks the slot or the ad has not finished loading, the slot is left as it
        // was.
        if (slot == null || !ad.isAdLoaded()) return;
        slot.removeAllViews();
        slot.addView(NativeAdView.render(activity, ad));
        slot.setVisibility(View.VISIBLE);
    }

    interface Loaded {
        void onLoaded(NativeAd ad);
    }

    private static void load(Activity activity, Loaded loaded) {
        NativeAd ad = new NativeAd(activity, PreferUtils.getIdNativeFAN(activity));
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad a) {
            }

            @Override
            public void onError(Ad a, AdError error) {
                Analytic.logEventAds(activity, "native_ads", "onError", "fb", "native");
            }

            @Override
            public void onAdLoaded(Ad a) {
                Analytic.logEventAds(activity, "native_ads", "onAdLoaded", "fb", "native");
                loaded.onLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad a) {
            }

            @Override
            public void onLoggingImpression(Ad a) {
            }
        }).build());
    }
}
