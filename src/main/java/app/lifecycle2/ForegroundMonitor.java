/*
 * Tracks whether any activity of the application is started by counting onActivityStarted and
 * onActivityStopped callbacks in a static counter. A change from zero to one started activity
 * reports foreground, and a change from one to zero reports background, both to the single static
 * listener. register must be called on the Application before any counting happens.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.lifecycle.listener.AppStateListener;
import app.log.WgpLogger;

public final class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public static final ForegroundMonitor instance = new ForegroundMonitor();
    /**
     * Shared across the process and counted only from register onward, so activities started
     * before registration are not included.
     */
    public static int activityCount;
    public static AppStateListener listener;

    public final void setListener(AppStateListener appStateListener) {
        listener = appStateListener;
    }

    public final void notifyForeground() {
        WgpLogger.INSTANCE.debug("did become active");
        AppStateListener appStateListener = listener;
        if (appStateListener != null) {
            appStateListener.onForeground();
        }
    }

    public final void notifyBackground() {
        WgpLogger.INSTANCE.debug("did enter background");
        AppStateListener appStateListener = listener;
        if (appStateListener != null) {
            appStateListener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Only the first started activity signals foreground, so moving between activities, where
        // the new one starts before the old one stops, doesn't repeat the event.
        if (1 == activityCount) {
            notifyForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            notifyBackground();
        }
    }

    public final void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }
}
