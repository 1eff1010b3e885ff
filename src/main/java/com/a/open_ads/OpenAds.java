/*
 * Loads one AdMob app-open ad, keeps it, and shows it full screen, logging each step to Firebase
 * through Analytic and reporting to the iIntertial listener. The expected order is loadOpenAds,
 * then the listener's onAdLoaded, then showOpenAds. If loading fails, control passes to
 * GetData.intertialAds, which loads an interstitial from the network that PreferUtils selects.
 * After the ad is dismissed or fails to show, appOpenAd is cleared so that a later load can run.
 * isShowingAd is static, so every OpenAds instance shares it, while each instance holds its own
 * ad.
 */
package com.a.open_ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aa.Analytic;
import com.c.PreferUtils;
import com.g.GetData;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.i.iIntertial;
import com.belnebex.promovie.AppleiMovieApp;

public class OpenAds {


    private Context mContext;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Goes true only when the SDK reports the ad on screen, and back to false on dismissal or a
     * failed show.
     */
    private static boolean isShowingAd = false;
    /**
     * A non-null value means an ad is loaded and not yet used up; both load and show decisions
     * read it through isAdAvailable.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Gets onAdLoaded and onAdDismiss with the caller's param and the tag "openads".
     */
    private iIntertial iListener;

    public OpenAds(iIntertial iListener) {
        this.iListener = iListener;
    }

    /**
     * param is passed unchanged to the listener and to the fallback interstitial loaders.
     */
    public void loadOpenAds(final Activity activity, final String param) {

        // Returning early keeps an unshown ad from being replaced by a second load.
        if (isAdAvailable()) {
            Log.d(GetData.MY_TAG, "isAdAvailable");
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                Log.d(GetData.MY_TAG, "onAppOpenAdLoaded");
                Analytic.logEventAds(activity, "open_ads", "onAppOpenAdLoaded", "openads", "open_ads");
                // The ad is stored before the listener is told, so a listener that calls
                // showOpenAds straight away finds it available.
                appOpenAd = ad;
                iListener.onAdLoaded(param, "openads");
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(GetData.MY_TAG, "onAppOpenAdFailedToLoad");
                Analytic.logEventAds(activity, "open_ads", "onAppOpenAdFailedToLoad", "openads", "open_ads");
                // Fall back to an interstitial from the configured network
                if (PreferUtils.isOpenIron(activity)) {
                    // The Iron flag wins over the ad type setting.
                    GetData.intertialAds.loadFullIron(activity, param, PreferUtils.getIdIron(activity));
                } else {
                    // The match on "admob" is exact and case-sensitive; any other value, including
                    // "fb", loads the FAN interstitial.
                    if (PreferUtils.getTypeAds(activity).equals("admob"))
                        GetData.intertialAds.loadFullAdmob(activity, param, PreferUtils.getIdFullAdmob(activity));
                    else
                        GetData.intertialAds.loadFullFan(activity, param, PreferUtils.getIdFullFAN(activity));
                }
            }
        };
        AdRequest request = getAdRequest();
        // The load uses the application context instead of the activity, with the app-open unit ID
        // from preferences, and delivers its result to loadCallback.
        AppOpenAd.load(
                AppleiMovieApp.getAppContext(), PreferUtils.getIdOpenAppAdmob(activity), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * True from a successful load until the ad is dismissed or fails to show; showing it does not
     * clear it.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * The guard blocks a second show while one is on screen; when it returns, the listener gets no
     * onAdDismiss call.
     */
    public void showOpenAds(final Activity activity, final String param) {
        if (isShowingAd || !isAdAvailable()) {
            Log.d(GetData.MY_TAG, "Can not show ad.");
            return;
        }

        Log.d(GetData.MY_TAG, "Will show ad.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Analytic.logEventAds(activity, "open_ads", "onAdDismissedFullScreenContent", "openads", "open_ads");
                        // Cleared on dismissal or failed show, so the next loadOpenAds call can
                        // fetch a new ad.
                        appOpenAd = null;
                        isShowingAd = false;
                        iListener.onAdDismiss(param, "openads");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Analytic.logEventAds(activity, "open_ads", "onAdFailedToShowFullScreenContent", "openads", "open_ads");
                        // A failed show is handled the same way as a dismissal, so the caller's
                        // flow goes on.
                        appOpenAd = null;
                        isShowingAd = false;
                        iListener.onAdDismiss(param, "openads");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Analytic.logEventAds(activity, "open_ads", "onAdShowedFullScreenContent", "openads", "open_ads");
                        // This is the only place the flag goes true, so it stays false between the
                        // show call and this callback.
                        isShowingAd = true;

                    }
                };
        // The guard above ensures appOpenAd is non-null here.
        appOpenAd.show(activity, fullScreenContentCallback);
    }


}
