/*
 * Two kinds of callback work together here. Activity lifecycle callbacks track the most recently
 * started or resumed activity. The process observer's onStart fires when the app as a whole comes
 * to the foreground and uses that activity to show or request an app-open ad. The constructor
 * registers both kinds, so it takes the Application itself.
 */
package com.a.open_ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.c.PreferUtils;
import com.g.GetData;

/**
 * App-open ads: each time the app comes to the foreground, shows the loaded app-open ad over the
 * current activity, or asks for one (GetData.openAds). Nothing happens for buyers or before
 * GetData has set up its ad objects.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public static final String PARAM = "open_app";
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // Both values are read into locals so that the checks and the calls below see the same
        // objects.
        Activity activity = currentActivity;
        OpenAds openAds = GetData.openAds;
        if (activity == null || openAds == null
                || PreferUtils.isPurchaseApp(activity) || PreferUtils.isPurchaseRemoveAds(activity)) {
            return;
        }
        // An ad that is ready is shown now; otherwise only a load starts here, under the same
        // placement name.
        if (openAds.isAdAvailable()) {
            openAds.showOpenAds(activity, PARAM);
        } else {
            openAds.loadOpenAds(activity, PARAM);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The field is cleared only when the tracked activity itself is destroyed, so it does not
        // keep a dead activity. The destruction of any other activity leaves it unchanged.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
