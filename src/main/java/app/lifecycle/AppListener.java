/*
 * Declares the four app-level lifecycle callbacks that AppManager delivers to its registered
 * listeners.
 */
package app.lifecycle;

import android.app.Activity;

public interface AppListener {
    void onEnterForeground(Activity activity);
    void onEnterBackground(Activity activity);
    void onFirstActivityStarted(Activity activity);
    void onAllActivitiesDestroyed(Activity activity);
}
