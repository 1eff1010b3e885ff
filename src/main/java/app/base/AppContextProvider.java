/*
 * Holds the Application in a static field that every getter returns, so each returns null before
 * init runs.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.lifecycle.AppManager;

/**
 * Static access to the Application, set first thing in Application.onCreate.
 */
public final class AppContextProvider {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    /** The resumed activity tracked by AppManager, or null. */
    public static Activity getCurrentActivity() {
        AppManager manager = AppManager.getInstance();
        // Falls back to AppManager's top activity when none is resumed, so the result is null only
        // when neither is tracked.
        return manager.resumedActivity != null ? manager.resumedActivity : manager.topActivity;
    }
}
