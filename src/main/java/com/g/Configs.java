/*
 * Starts the ad setup through GetData and keeps a static reference to whichever activity was
 * resumed last; the interstitial callbacks use that reference to reload ads. For the "start_app"
 * placement, the interstitial callbacks move on to the main screen whether the ad loaded or
 * failed. On failure they also finish the activity given to start. Banner callbacks do nothing.
 */
package com.g;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.i.iBanner;
import com.i.iIntertial;
import com.belnebex.promovie.AppleiMovieApp;

public class Configs implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until an activity resumes after start registers this class; it is set only in
     * onActivityResumed.
     */
    public static Activity mActivity;

    public void start(final Activity activity) {
        GetData.init(activity, "YOUR_APP_CODE", new iIntertial() {
            @Override
            public void onAdDismiss(String param, String network) {
                GetData.loadAds(mActivity);
                Log.d(GetData.MY_TAG, "onAdDismiss:" + param + " " + network);
            }

            @Override
            public void onAdLoaded(String param, String network) {
                // Records for GetData whether the start ad is available; the failure callback
                // clears it again.
                GetData.isLoadedStartApp = true;
                Log.d(GetData.MY_TAG, "onAdLoaded:" + param + " " + network);
                if (param.equals("start_app")) {
                    GetData.intentToMain();
                }
            }

            @Override
            public void onAdFailed(String param, String network) {
                GetData.isLoadedStartApp = false;
                GetData.loadAds(mActivity);
                Log.d(GetData.MY_TAG, "onAdFailed:" + param + " " + network);
                if (param.equals("start_app")) {
                    GetData.intentToMain();
                    // The launching activity is finished only in this failure branch; the loaded
                    // branch leaves it open.
                    activity.finish();
                }
            }
        }, new iBanner() {
            @Override
            public void onAdBannerLoaded(String type, String typeAds) {
            }

            @Override
            public void onAdBannerClicked(String type, String typeAds) {
            }

            @Override
            public void onAdBannerFailed(String type, String typeAds) {
            }

            @Override
            public void onAdBannerOpened(String type, String typeAds) {
            }
        });
        // Registration is skipped when the application context is null, in which case mActivity is
        // never set.
        if (AppleiMovieApp.getAppContext() != null)
            AppleiMovieApp.getAppContext().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
