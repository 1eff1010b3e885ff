/*
 * Implements every AppListener callback as an empty method, so a subclass overrides only the
 * events it actually needs.
 */
package app.lifecycle;

import android.app.Activity;

public class AppListenerAdapter implements AppListener {
    @Override
    public void onEnterForeground(Activity activity) {
    }

    @Override
    public void onEnterBackground(Activity activity) {
    }

    @Override
    public void onFirstActivityStarted(Activity activity) {
    }

    @Override
    public void onAllActivitiesDestroyed(Activity activity) {
    }
}
