/*
 * Places a banner ad inside a given LinearLayout, picking the ad network from a stored preference.
 * "admob" builds a Google Mobile Ads AdView with the stored AdMob unit id, "fb" builds a Facebook
 * AdView with the stored placement id, and any other value adds nothing. The two static showBanner
 * overloads do the same work: one uses an Activity as the Context, the other uses a View's
 * context. Every lifecycle callback only writes a log line, an analytics event, or both, tagged
 * "ads_banner" with the network name, so no result ever reaches the caller.
 */
package com.a.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.aa.Analytic;
import com.c.PreferUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.g.GetData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.i.iBanner;

public class BannerAds {
    private iBanner listener;
    public BannerAds() {}

    public BannerAds(iBanner listener) {
        this.listener = listener;
    }

    /**
     * Static, so no BannerAds instance is needed. The activity is both the Context for the ad view
     * and the Context given to every analytics call the listener makes later.
     */
    public static void showBanner(final Activity activity, LinearLayout viewContain) {
        // The preference is read once per branch test, and the match is exact and case-sensitive.
        // getTypeAds must not return null, because equals is called on its result.
        if (PreferUtils.getTypeAds(activity).equals("admob")) {
            AdView adView = new AdView(activity);
            // AdSize.BANNER is the standard fixed 320x50 dp banner, so the container must have
            // room for that width.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(PreferUtils.getIdBannerAdmob(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The view is added to the container right after the load request, so the space is
            // taken even if the load later fails.
            viewContain.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Analytic.logEventAds(activity, "ads_banner", "onAdClosed", "admob", "ads_banner");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.e(GetData.MY_TAG, "Banner: onAdFailedToLoad");
                    Analytic.logEventAds(activity, "ads_banner", "onAdFailedToLoad", "admob", "ads_banner");
                }

                // This override is kept empty, so leaving the app records no analytics event.
                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                    Analytic.logEventAds(activity, "ads_banner", "onAdOpened", "admob", "ads_banner");
                }

                @Override
                public void onAdLoaded() {
                    Log.e(GetData.MY_TAG, "Banner: onAdLoaded");
                    Analytic.logEventAds(activity, "ads_banner", "onAdLoaded", "admob", "ads_banner");
                }
                @Override
                public void onAdClicked() {
                    Analytic.logEventAds(activity, "ads_banner", "onAdClicked", "admob", "ads_banner");
                }

                @Override
                public void onAdImpression() {
                    Analytic.logEventAds(activity, "ads_banner", "onAdImpression", "admob", "ads_banner");
                }
            });
        } else if (PreferUtils.getTypeAds(activity).equals("fb")) {
            // The Facebook AdView takes its placement id at construction, and BANNER_HEIGHT_50
            // gives a full-width banner that is 50 dp tall.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, PreferUtils.getIdBannerFAN(activity), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            viewContain.addView(adView);

            // The Facebook SDK takes the listener through the load config built from the same
            // view, so callbacks are bound to this load request.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Analytic.logEventAds(activity, "ads_banner", "onMediaDownloaded", "fb", "ads_banner");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only the fb branch of this overload logs the network's error text, while the
                    // AdMob branch logs a fixed message.
                    Log.e(GetData.MY_TAG, "Banner: onError " + adError.getErrorMessage());
                    Analytic.logEventAds(activity, "ads_banner", "onAdFailedToLoad", "fb", "ads_banner");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A finished fb load is recorded under the event name onAdOpened, while the
                    // AdMob branch records the same stage as onAdLoaded. Reports that compare
                    // networks must account for this.
                    Analytic.logEventAds(activity, "ads_banner", "onAdOpened", "fb", "ads_banner");
                    Log.e(GetData.MY_TAG, "Banner: onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Analytic.logEventAds(activity, "ads_banner", "onAdClicked", "fb", "ads_banner");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Facebook's impression callback is mapped to the shared onAdImpression event
                    // name, so impressions line up with the AdMob branch.
                    Analytic.logEventAds(activity, "ads_banner", "onAdImpression", "fb", "ads_banner");
                }
            }).build());

        }
    }

    /**
     * Same network selection, sizes and event names as the Activity overload, except that every
     * Context comes from view.getContext(). That context is read again inside each callback rather
     * than captured once.
     */
    public static void showBanner(final View view, LinearLayout viewContain) {
        if (PreferUtils.getTypeAds(view.getContext()).equals("admob")) {
            AdView adView = new AdView(view.getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(PreferUtils.getIdBannerAdmob(view.getContext()));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            viewContain.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdClosed", "admob", "ads_banner");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdFailedToLoad", "admob", "ads_banner");
                    // This overload adds the AdMob error message to the failure log, which the
                    // Activity overload leaves out.
                    Log.e(GetData.MY_TAG, "Banner: onAdFailedToLoad "+adError.getMessage());
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdOpened", "admob", "ads_banner");
                }

                @Override
                public void onAdLoaded() {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdLoaded", "admob", "ads_banner");
                    Log.e(GetData.MY_TAG, "Banner: onAdLoaded");
                }
                @Override
                public void onAdClicked() {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdClicked", "admob", "ads_banner");
                }

                @Override
                public void onAdImpression() {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdImpression", "admob", "ads_banner");
                }
            });
        } else if (PreferUtils.getTypeAds(view.getContext()).equals("fb")) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(view.getContext(), PreferUtils.getIdBannerFAN(view.getContext()), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            viewContain.addView(adView);

            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onMediaDownloaded", "fb", "ads_banner");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdFailedToLoad", "fb", "ads_banner");
                    Log.e(GetData.MY_TAG, "Banner: onError " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // As in the Activity overload, a successful fb load is logged as onAdOpened.
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdOpened", "fb", "ads_banner");
                    Log.e(GetData.MY_TAG, "Banner: onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdClicked", "fb", "ads_banner");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Analytic.logEventAds(view.getContext(), "ads_banner", "onAdImpression", "fb", "ads_banner");
                }
            }).build());

        }
    }

}
