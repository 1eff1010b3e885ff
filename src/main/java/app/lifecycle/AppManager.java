/*
 * Tracks the app's activities and turns platform activity lifecycle callbacks into four app-level
 * events for weakly held AppListener objects. registerLifecycle has to run first: it stores the
 * application context and installs callbacks that feed addActivity, removeActivity, the
 * resumed-activity setters and a started counter. Creation and destruction drive the activity list
 * and the foreground and all-destroyed events. Starts and stops drive the counter and the
 * background and first-started events. All of this state is plain mutable fields with no locking.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.logging2.Logger;
import app.util2.ListSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppManager {
    /**
     * Weak references in creation order, most recent last; entries whose activity was collected
     * are never pruned and still keep the list non-empty.
     */
    public ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    /**
     * Held weakly, so a listener nothing else references can disappear without notice; collected
     * entries stay in the list and are skipped.
     */
    public ArrayList<WeakReference<AppListener>> listeners = new ArrayList<WeakReference<AppListener>>();
    /**
     * Set true by addActivity when the list was empty before the add, and reset to false by
     * onActivityStarted and when the list empties; onActivityStarted reads it to hold back the
     * first-started event right after a cold start.
     */
    public boolean background;
    /**
     * Cleared on pause or removal of that same activity.
     */
    public Activity resumedActivity = null;
    /**
     * Last activity resumed; unlike resumedActivity it survives pauses and is cleared only when
     * that activity is removed.
     */
    public Activity topActivity = null;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means none is
     * started.
     */
    public int startedCount = 0;

    public AppManager() {
    }

    public static class SingletonHolder {
        public static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void exitApp() {
        try {
            // Dropping the resumed activity first keeps finishAllActivities from calling finish on
            // it, and if it was the only entry, listeners get onAllActivitiesDestroyed before the
            // exit.
            removeActivity(resumedActivity);
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(appContext.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            Logger.warn("UIManager", "exitApp err == " + Log.getStackTraceString(e));
            System.exit(0);
        }
    }

    public Context appContext;

    public void registerLifecycle(Application application) {
        appContext = application.getApplicationContext();

        // The callbacks mix getInstance() with this instance's own fields, so register on
        // getInstance() for both to share one state.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Trace: a cold start creates A, addActivity sets background true, so this check
                // fails at count 1 and background becomes false; after A stops (count 0) and
                // starts again, count is 1 with background false, so onFirstActivityStarted fires.
                if (1 == startedCount && !background){
                    notifyFirstActivityStarted(activity);
                }
                background = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppManager.getInstance().setResumedActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppManager.getInstance().clearResumedActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // onEnterBackground fires when the last started activity stops; background is not
                // changed here.
                startedCount--;
                if (0 == startedCount) {
                    AppManager.this.notifyEnterBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }

        });
    }

    public final void addActivity(Activity activity) {
        // A repeated add moves the activity to the end instead of duplicating it.
        int index = indexOfActivity(activity);
        if (index >= 0) {
            activities.remove(index);
        }

        // Computed after removing any old entry, so re-adding the only tracked activity reports
        // onEnterForeground again.
        background = activities.isEmpty();
        activities.add(new WeakReference<Activity>(activity));

        if (background) {
            notifyEnterForeground(activity);
        }
    }

    public final void removeActivity(Activity activity) {
        // A null or untracked activity changes nothing.
        int index = indexOfActivity(activity);
        if (index >= 0) {
            activities.remove(index);
            if (activity == resumedActivity) {
                resumedActivity = null;
            }
            if (activity == topActivity) {
                topActivity = null;
            }
            // The removed activity is passed to onAllActivitiesDestroyed as the last one seen.
            if (activities.isEmpty()) {
                background = false;
                notifyAllActivitiesDestroyed(activity);
            }
        }
    }

    /**
     * Compares by identity; returns -1 for null, and cleared references never match because their
     * get() is null.
     */
    public final int indexOfActivity(Activity activity) {
        if (null == activity) {
            return -1;
        }
        for (int i = 0; i < activities.size(); i++) {
            Activity a = activities.get(i).get();
            if (a == activity) {
                return i;
            }
        }
        return -1;
    }

    public void finishAllActivities() {
        // Only calls finish; entries stay listed until onActivityDestroyed removes them.
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i).get();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    public final void setResumedActivity(Activity resumedActivity) {
        if (null == resumedActivity) {
            return;
        }

        this.resumedActivity = resumedActivity;
        topActivity = resumedActivity;
    }

    public final void clearResumedActivity(Activity activity) {
        // Clears only when the pausing activity is the current one, so a late pause of an older
        // activity cannot wipe a newer resumed one.
        if (activity == resumedActivity) {
            resumedActivity = null;
        }
    }

    public void addListener(AppListener listener) {
        if (null == listener) {
            return;
        }
        // A negative index from ListSearch.indexOf means not yet registered; otherwise the call is
        // a no-op.
        if (0 > ListSearch.indexOf(listeners, listener)) {
            listeners.add(new WeakReference<AppListener>(listener));
        }
    }

    /**
     * Each notify method walks listeners in registration order, skipping collected ones; a
     * callback that adds a new listener changes the list mid-loop, which ArrayList's iterator
     * rejects with ConcurrentModificationException.
     */
    public final void notifyEnterForeground(Activity activity) {
        for (WeakReference<AppListener> r: listeners) {
            AppListener listener = r.get();
            if (null != listener) {
                listener.onEnterForeground(activity);
            }
        }
    }

    public final void notifyEnterBackground(Activity activity) {
        for (WeakReference<AppListener> r: listeners) {
            AppListener listener = r.get();
            if (null != listener) {
                listener.onEnterBackground(activity);
            }
        }
    }

    public final void notifyFirstActivityStarted(Activity activity) {
        for (WeakReference<AppListener> r: listeners) {
            AppListener listener = r.get();
            if (null != listener) {
                listener.onFirstActivityStarted(activity);
            }
        }
    }
    public final void notifyAllActivitiesDestroyed(Activity activity) {
        for (WeakReference<AppListener> r: listeners) {
            AppListener listener = r.get();
            if (null != listener) {
                listener.onAllActivitiesDestroyed(activity);
            }
        }
    }

}
