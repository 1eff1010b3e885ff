/*
 * Creates a native banner ad with the unit id from PreferUtils and loads it with an inline
 * listener. When the load succeeds, the listener renders that same ad instance with the 100-height
 * template into the container, replacing whatever the slot held. A failure is only reported to
 * Analytic, so the container keeps its previous content and visibility. The other listener
 * callbacks are left empty.
 */
package com.a.native_ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.aa.Analytic;
import com.c.PreferUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

/**
 * Facebook Audience Network native banner in a screen's banner slot.
 */
public class NBannerFan {
    public static void loadNativeFB2(Activity activity, ViewGroup container) {
        // The listener below captures this object and renders it, not the Ad argument it receives.
        NativeBannerAd ad = new NativeBannerAd(activity, PreferUtils.getIdNativeBannerFAN(activity));
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad a) {
            }

            @Override
            public void onError(Ad a, AdError error) {
                Analytic.logEventAds(activity, "native_banner", "onError", "fb", "native_banner");
            }

            @Override
            public void onAdLoaded(Ad a) {
                // The container is checked only when the load finishes, so a null container
                // discards the ad.
                if (container == null) return;
                container.removeAllViews();
                container.addView(NativeBannerAdView.render(activity, ad, NativeBannerAdView.Type.HEIGHT_100));
                container.setVisibility(View.VISIBLE);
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
