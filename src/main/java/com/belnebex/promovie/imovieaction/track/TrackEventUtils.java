/*
 * Static front for analytics events, built on DataApi. The event methods that record anything
 * reduce to DataApi.recordEvent with an event, a sub event, a third label and a value; only
 * trackEventWithDuration and trackEventWithValue pass a value, and the rest record 0. isEnabled
 * starts DataApi and supplies app and device fields, and releaseHandlerThread stops it.
 * getDurationRange turns a time span into a bucket label, and TrackExposeEventLifecycleObserver
 * reports a page view one second after each resume.
 */
package com.belnebex.promovie.imovieaction.track;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.cydalin.mid.project.Project;

import app.entitlement.UserManager;
import app.logging.DataApi;
import app.pkg.AppVersion;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TrackEventUtils {
    public static final String TAG = "TrackEventUtils";
    public static HandlerThread handlerThread;
    public static Handler handler;

    /**
     * Stops the recorder first, then quits the thread once its due messages are handled, and
     * clears both statics so they read as null afterwards.
     */
    public static void releaseHandlerThread() {
        DataApi.stop(3000);
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handlerThread = null;
        handler = null;
    }

    public static Bundle createBundle(String key, String value) {
        // Capacity 1 sizes the bundle for its single entry.
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * 封装事件
     *
     * @param event 普通事件
     * @param sub   子事件
     */
    public static void trackEvent(String event, String sub, String three) {
        // The value recorded here is always 0; use trackEventWithValue or trackEventWithDuration
        // to record one.
        DataApi.recordEvent(event, sub, three, 0);
    }

    public static void trackCustomEvent(String event, String sub, String three) {
    }

    // Names the callers use for the same three-part event
    public static void trackEvent(String event, String sub, String three, long value) { trackEvent(event, sub, three); }

    /**
     * Records exactly the same event as trackEvent, with nothing added.
     */
    public static void trackEventDetailed(String event, String sub, String three) { trackEvent(event, sub, three); }

    public static void track(String event, String sub, String three) { trackEvent(event, sub, three); }

    /**
     * The label is templateId_templateName, as built by getTemplateKey.
     */
    public static String getTemplateInfo(Project project) { return getTemplateKey(project); }

    public static void trackEventWithDuration(String event, String sub, String three, long value) {
        DataApi.recordEvent(event, sub, three, value);
    }

    public static void trackEventWithTime(String event, String sub, String three, long value) {
    }

    public static void trackEventWithValue(String event, String sub, String three, long value) {
        DataApi.recordEvent(event, sub, three, value);
    }

    public static void trackSubEvent(String event, String sub) {
        // There is no third label: the event is recorded with null in that slot and a value of 0.
        DataApi.recordEvent(event, sub, null, 0);
    }

    /** One event for each item of the list, the item as its label. */
    public static void trackEventList(String event, String sub, List<String> list) {
        // A null list throws NullPointerException, an empty list records nothing, and each
        // duplicate is recorded separately.
        for (String item : list) {
            trackEvent(event, sub, item);
        }
    }

    /** The purchase's order id is the label. */
    public static void trackPurchase(Purchase productInfo, String event, String sub) {
        trackEvent(event, sub, productInfo.getOrderId());
    }

    /** The time an import ran before it was cancelled, as a duration bucket (the export's cancel_time beside it). */
    public static void trackTimeRange(long start, long end) {
        // For example, start 0 and end 95000 ms records 1-2min.
        trackEvent("Import_Data", "import_cancel_time", getDurationRange(start, end));
    }

    public static void bindExposeEvent(LifecycleOwner owner, String event, String sub, String three) {
    }

    public static void bindRecyclerExpose(RecyclerView rv, String event, String sub, LifecycleOwner owner,
                                          RecyclerExposeTracker.ExposeTextProvider provider) {
    }

    public static void bindRecyclerExposeById(RecyclerView rv, String event, String sub, int exposeViewId,
                                              RecyclerExposeTracker.ExposeTextProvider provider) {
    }

    public static boolean init(Application application) {
        return false;
    }

    /**
     * Tracking is on once the data recorder runs in the app's own data folder (brand: the app's name, as the push SDK gets it);
     * it is then given the app's fields: its package, product id and version as the push SDK gets them, the device's language and
     * system, the install time and the signed-in user's id. The user's address is 0.0.0.0: the device does not know its outside
     * address, the server sees it.
     */
    public static boolean isEnabled(Application application) {
        // If the recorder fails to start, false is returned before any base info is set.
        if (DataApi.init(application.getFilesDir().getPath(), application.getString(R.string.app_name)) != DataApi.SUCCESS) {
            return false;
        }
        long installed = 0;
        try {
            // firstInstallTime is in milliseconds, so dividing by 1000 gives seconds; if the
            // package lookup fails the install time stays 0.
            installed = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String lang = Locale.getDefault().toLanguageTag();
        // The time zone offset is passed in minutes: getOffset gives milliseconds for the current
        // moment, daylight saving included, so UTC+8 gives 480. Bitness is 64 when the device
        // lists any 64-bit ABI and 32 otherwise.
        DataApi.initBaseInfo(application.getPackageName(), 1937, AppVersion.INSTANCE.getVersionName(application),
                TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000, "0.0.0.0", lang, "Android",
                Build.VERSION.RELEASE, Build.SUPPORTED_64_BIT_ABIS.length > 0 ? 64 : 32, lang, installed, null,
                String.valueOf(UserManager.getInstance().getUserId()));
        return true;
    }

    public static void prepare() {
    }

    public static void clear() {
    }

    public static String combineKey(String key1, String key2) {
        // Parts are joined without escaping, so a_b with c and a with b_c both give a_b_c; a null
        // part appears as the text null.
        return key1 + "_" + key2;
    }

    public static String getTemplateKey(Project project) {
        return combineKey(project.getTemplateId(), project.getTemplateName());
    }

    /**
     * Maps the elapsed time between two timestamps in milliseconds to a duration bucket label.
     */
    public static String getDurationRange(long start, long end) {
        // Integer division drops the sub-second part, so 29999 ms becomes 29 s and stays in 0-30s;
        // a negative span, where end comes before start, also gives 0-30s.
        long seconds = (end - start) / 1000L;
        String range = "0-30s";
        if (seconds >= 30L) {
            // Lower bounds are inclusive: 60 s gives 1-2min and 300 s gives 5-8min.
            if (30L <= seconds && seconds < 60L) {
                range = "30s-1min";
            } else if (60L <= seconds && seconds < 120L) {
                range = "1-2min";
            } else if (120L <= seconds && seconds < 180L) {
                range = "2-3min";
            } else if (180L <= seconds && seconds < 240L) {
                range = "3-4min";
            } else if (240L <= seconds && seconds < 300L) {
                range = "4-5min";
            } else if (300L <= seconds && seconds < 480L) {
                range = "5-8min";
            } else if (480L <= seconds) {
                // Any span of 480 s or more lands here.
                range = "8min以上";
            }
        }
        return range;
    }

    /**
     * Reports eventName, pageName and eventParam once for each resume that lasts at least a
     * second; a stop before then cancels the report. It removes itself from the lifecycle on
     * destroy.
     */
    public static class TrackExposeEventLifecycleObserver implements DefaultLifecycleObserver {
        public final String eventName;
        public final String pageName;
        public final String eventParam;
        public Runnable runnable;
        public Handler handler;

        public TrackExposeEventLifecycleObserver(String event, String subEvent, String eventParam) {
            eventName = event;
            pageName = subEvent;
            this.eventParam = eventParam;

        }

        @Override
        public void onResume(LifecycleOwner owner) {
            if (runnable == null) {
                // Created once and reused, so onStop removes exactly the callback that was posted.
                runnable = () -> trackEvent(eventName, pageName, eventParam);
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(runnable, 1000L);
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            // Cancels the report if the screen stops within a second of resuming; the handler used
            // here is the one onResume creates.
            handler.removeCallbacks(runnable);
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            // Clearing the handler means a new one is created if the observer is added to a
            // lifecycle again.
            owner.getLifecycle().removeObserver(this);
            handler = null;
        }
    }
}
