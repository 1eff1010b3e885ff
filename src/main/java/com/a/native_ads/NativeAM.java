/*
 * Every entry point goes through load. load builds a fresh banner-size AdView with the unit id
 * from PreferUtils, starts a request, and logs success or failure to Analytic. It hands the view
 * to the Loaded callback only on success. initAdMob places the view in a slot and initAdMobExitApp
 * parks it in adViewExitApp; NBannerAM reuses load for its own slot.
 */
package com.a.native_ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.aa.Analytic;
import com.c.PreferUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * AdMob native ads: one shown in a screen's slot, and one kept loaded for the exit dialog
 * (adViewExitApp). Nothing is added when no ad comes.
 */
public class NativeAM {
    /**
     * Null until the first successful exit load and overwritten by each later one; as a View, it
     * holds the activity it was built with.
     */
    public static View adViewExitApp;

    public static void initAdMob(Activity activity, ViewGroup template) {
        load(activity, ad -> {
            if (template != null) {
                template.removeAllViews();
                template.addView(ad);
                template.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void initAdMobExitApp(Activity activity) {
        load(activity, ad -> adViewExitApp = ad);
    }

    interface Loaded {
        void onLoaded(AdView ad);
    }

    static void load(Activity activity, Loaded loaded) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(PreferUtils.getIdNativeAdmob(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Analytic.logEventAds(activity, "native_ads", "onAdLoaded", "admob", "native");
                loaded.onLoaded(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Analytic.logEventAds(activity, "native_ads", "onAdFailedToLoad", "admob", "native");
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
