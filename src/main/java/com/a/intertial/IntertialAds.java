/*
 * Loads interstitial ads from Google Mobile Ads, the Facebook ads SDK or IronSource, and in some
 * paths shows them. Load success, load failure and dismissal are reported through an iIntertial
 * listener, together with the caller's param string and the network name. The loadFull* methods
 * only preload. They keep the AdMob and Facebook ad objects in public fields, and while a field is
 * set, later calls for that network do nothing. On failure they can fall back to IronSource
 * through the shared GetData.intertialAds instance when PreferUtils.isOpenAds is true. The LAS*
 * methods create a fresh ad on each call, show it as soon as it loads, and call
 * GetData.dismissDialog once it opens or fails. Any exception thrown during setup is caught and
 * printed.
 */
package com.a.intertial;

import android.app.Activity;
import android.util.Log;

import com.aa.Analytic;
import com.c.PreferUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.g.GetData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.i.iIntertial;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IntertialAds {
    /**
     * Gets every load, failure and dismiss callback. It is called without a null check, so it must
     * be non-null.
     */
    private iIntertial iListener;
    /**
     * Cached AdMob interstitial. Once it is set, loadFullAdmob skips loading, and no method here
     * sets it back to null.
     */
    public InterstitialAd objectLoadAdmob;
    /**
     * Cached Facebook interstitial, guarded the same way by loadFullFan and never cleared in this
     * class.
     */
    public com.facebook.ads.InterstitialAd objectLoadFb;
    public IntertialAds(iIntertial iListener) {
        this.iListener = iListener;
    }

    /**
     * param is passed back unchanged in every listener call, so the caller can tell which request
     * an event belongs to.
     */
    public void loadFullAdmob(final Activity activity, final String param, String idAds) {
        try {
            Log.d(GetData.MY_TAG, "LoadFullAdmob: "+param);
            // If an ad object is already cached, the method only logs and returns, whether that ad
            // loaded, failed or was already shown.
            if (objectLoadAdmob == null) {
                objectLoadAdmob = new InterstitialAd(activity);
                objectLoadAdmob.setAdUnitId(idAds);
                objectLoadAdmob.loadAd(new AdRequest.Builder().build());
                objectLoadAdmob.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        iListener.onAdDismiss(param, "admob");
                        Analytic.logEventAds(activity, "intertial_ads", "onAdClosed", "admob", "intertial_ads");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(GetData.MY_TAG, "onAdFailedToLoad: Admob " + adError.getMessage());
                        Analytic.logEventAds(activity, "intertial_ads", "onAdFailedToLoad", "admob", "intertial_ads");
                        // When isOpenAds is true, an AdMob failure starts an IronSource load on
                        // the shared GetData.intertialAds instance and skips onAdFailed here.
                        // IronSource results then go to that instance's listener. Only when
                        // isOpenAds is false does this listener get onAdFailed with "admob".
                        if (PreferUtils.isOpenAds(activity)) {
                            GetData.intertialAds.loadFullIron(activity, param, PreferUtils.getIdIron(activity));
                        } else {
                            iListener.onAdFailed(param, "admob");
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                        Analytic.logEventAds(activity, "intertial_ads", "onAdOpened", "admob", "intertial_ads");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d(GetData.MY_TAG, "onAdLoaded: " + param);
                        Analytic.logEventAds(activity, "intertial_ads", "onAdLoaded", "admob", "intertial_ads");
                        iListener.onAdLoaded(param, "admob");
                    }

                    @Override
                    public void onAdClicked() {
                        Analytic.logEventAds(activity, "intertial_ads", "onAdClicked", "admob", "intertial_ads");
                    }

                    @Override
                    public void onAdImpression() {
                        Analytic.logEventAds(activity, "intertial_ads", "onAdImpression", "admob", "intertial_ads");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFullFan(final Activity activity, final String param, String idAds) {
        try {
            Log.d(GetData.MY_TAG, "loadFullFAN: "+param);
            if (objectLoadFb == null) {
                // The Facebook interstitial takes its placement id at construction, and the
                // listener is attached through the load config before loading starts.
                objectLoadFb = new com.facebook.ads.InterstitialAd(activity, idAds);
                objectLoadFb.loadAd(objectLoadFb.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Analytic.logEventAds(activity, "intertial_ads", "onAdOpened", "fb", "intertial_ads");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        iListener.onAdDismiss(param, "fb");
                        Analytic.logEventAds(activity, "intertial_ads", "onAdClosed", "fb", "intertial_ads");
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.d(GetData.MY_TAG, "onError FAN: " + error.getErrorMessage());
                        Analytic.logEventAds(activity, "intertial_ads", "onAdFailedToLoad", "fb", "intertial_ads");
                        // Unlike the AdMob path, onAdFailed("fb") is sent even when the IronSource
                        // fallback starts. So one param can first get onAdFailed "fb" and later
                        // onAdLoaded "iron".
                        if (PreferUtils.isOpenAds(activity)) {
                            GetData.intertialAds.loadFullIron(activity, param, PreferUtils.getIdIron(activity));
                        }
                        iListener.onAdFailed(param, "fb");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        iListener.onAdLoaded(param, "fb");
                        Analytic.logEventAds(activity, "intertial_ads", "onAdLoaded", "fb", "intertial_ads");
                        Log.d(GetData.MY_TAG, "onAdLoaded FAN");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Analytic.logEventAds(activity, "intertial_ads", "onAdClicked", "fb", "intertial_ads");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Analytic.logEventAds(activity, "intertial_ads", "onAdImpression", "fb", "intertial_ads");
                    }
                }).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IronSource is driven through static SDK calls, so init, load and listener act on
     * process-wide state. Each call, here or in LASFullIron, replaces the previous interstitial
     * listener, and only the most recent param and iListener get events. No ad object is cached,
     * so there is no guard against repeated calls.
     */
    public void loadFullIron(final Activity activity, final String param, String idIronAd) {
        try {
            Log.d(GetData.MY_TAG, "LoadFullIron: "+param);
            IronSource.init(activity, idIronAd, IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.loadInterstitial();
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Log.d(GetData.MY_TAG, "onInterstitialAdReady iron");
                    Analytic.logEventAds(activity, "intertial_ads", "onAdLoaded", "iron", "intertial_ads");
                    // The ad is only marked ready here. Showing it is left to the caller, for
                    // example through IronSource.showInterstitial.
                    iListener.onAdLoaded(param, "iron");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    iListener.onAdFailed(param, "iron");
                    Analytic.logEventAds(activity, "intertial_ads", "onAdFailedToLoad", "iron", "intertial_ads");
                    Log.d(GetData.MY_TAG, "onInterstitialAdLoadFailed iron: " + ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdOpened() {
                    Analytic.logEventAds(activity, "intertial_ads", "onAdOpened", "iron", "intertial_ads");
                }

                @Override
                public void onInterstitialAdClosed() {
                    Analytic.logEventAds(activity, "intertial_ads", "onAdClosed", "iron", "intertial_ads");
                    iListener.onAdDismiss(param, "iron");
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    // Both the opened and show-succeeded callbacks log onAdOpened, so one display
                    // can produce two such events.
                    Analytic.logEventAds(activity, "intertial_ads", "onAdOpened", "iron", "intertial_ads");
                    Log.d(GetData.MY_TAG, "onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    Analytic.logEventAds(activity, "intertial_ads", "onAdShowFailed", "iron", "intertial_ads");
                }

                @Override
                public void onInterstitialAdClicked() {
                    // Clicks are recorded under the event name onAdImpression, not a click event.
                    Analytic.logEventAds(activity, "intertial_ads", "onAdImpression", "iron", "intertial_ads");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Load-and-show form of loadFullIron. It uses the same static IronSource setup, so it replaces
     * any listener set by loadFullIron. It records no analytics, and it closes the GetData dialog
     * once the ad opens or the load fails.
     */
    public void LASFullIron(final Activity activity, final String param, String idIronAd) {
        try {
            Log.d(GetData.MY_TAG, "LASFullIron: "+idIronAd);
            IronSource.init(activity, idIronAd, IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.loadInterstitial();
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Log.d(GetData.MY_TAG, "onInterstitialAdReady iron");
                    iListener.onAdLoaded(param, "iron");
                    // onAdLoaded is sent before showInterstitial, so the listener hears of the
                    // load just before the ad covers the screen.
                    IronSource.showInterstitial();
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    iListener.onAdFailed(param, "iron");
                    // The dialog is closed on load failure as well as on open, so the waiting UI
                    // is cleared in both outcomes.
                    GetData.dismissDialog();
                    Log.d(GetData.MY_TAG, "onInterstitialAdLoadFailed iron: " + ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdOpened() {
                    GetData.dismissDialog();
                }

                @Override
                public void onInterstitialAdClosed() {
                    iListener.onAdDismiss(param, "iron");
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Log.d(GetData.MY_TAG, "onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LASFullFAN(final Activity activity, final String param, String idAds) {
        try {
            Log.d(GetData.MY_TAG, "LASFullFAN: "+param);
            // A new local Facebook interstitial is made on every call and never stored in
            // objectLoadFb. The cache guard of loadFullFan does not apply, and the listener
            // reaches this instance only through the captured variable.
            com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, idAds);
            interstitialAdFB.loadAd(interstitialAdFB.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // The dialog stays up until the ad is actually displayed, not just loaded.
                    GetData.dismissDialog();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    iListener.onAdDismiss(param, "fb");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d(GetData.MY_TAG, "onError FAN: " + error.getErrorMessage());
                    iListener.onAdFailed(param, "fb");
                    GetData.dismissDialog();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    iListener.onAdLoaded(param, "fb");
                    // show() is called straight from the load callback, right after the listener
                    // is told, so no separate show step is needed.
                    interstitialAdFB.show();
                    Log.d(GetData.MY_TAG, "onAdLoaded FAN");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) { }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdMob load-and-show form. Unlike LASFullFAN, the listener's onAdLoaded fires only from
     * onAdOpened, once the ad is on screen, and not when the load finishes.
     */
    public void LASFullAdMob(final Activity activity, final String param, String idAds) {
        try {
            Log.d(GetData.MY_TAG, "LASFullAdMob: "+param);
            InterstitialAd fullAds = new InterstitialAd(activity);
            fullAds.setAdUnitId(idAds);
            fullAds.loadAd(new AdRequest.Builder().build());
            // The ad is a local per-call object, separate from objectLoadAdmob, so repeated calls
            // each start their own load and show.
            fullAds.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    iListener.onAdDismiss(param, "admob");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(GetData.MY_TAG, "onAdFailedToLoad: Admob " + adError.getMessage());
                    iListener.onAdFailed(param, "admob");
                    GetData.dismissDialog();
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                    GetData.dismissDialog();
                    iListener.onAdLoaded(param, "admob");
                }

                @Override
                public void onAdLoaded() {
                    // Showing from onAdLoaded displays the ad as soon as it is ready. Dialog
                    // dismissal and the onAdLoaded report then follow from onAdOpened.
                    fullAds.show();
                    Log.d(GetData.MY_TAG, "onAdLoaded: Admob ");
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdImpression() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
