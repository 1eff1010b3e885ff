/*
 * Schedules a single exact wake-up alarm that broadcasts to IUUHJJJKLJKJKLReceiver after
 * delaySeconds, and keeps all its state in static fields shared through the instance singleton.
 * init stores the context and the AlarmManager. reschedule sets the delay and replaces any pending
 * alarm. fire runs the stored callback and then books the next alarm, so repeated fire calls turn
 * the one-shot alarm into a recurring one.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.ssdfsdfsd.IUUHJJJKLJKJKLReceiver;
import kotlin.jvm.functions.Function0;

import app.log.WgpLogger;
import kotlin.Unit;

/**
 * One-shot exact alarm to IUUHJJJKLJKJKLReceiver; init must run first, since without an AlarmManager
 * scheduling and cancelling do nothing.
 */
public final class ExactAlarmScheduler {

    /**
     * Null until init obtains it; the schedule and cancel paths check it and silently skip their
     * alarm call when it is absent.
     */
    public static AlarmManager alarmManager;
    public static Function0<Unit> callback;
    public static Context appContext;
    public static int delaySeconds;
    public static final ExactAlarmScheduler instance = new ExactAlarmScheduler();

    public final void setCallback(Function0<Unit> newCallback) {
        callback = newCallback;
    }

    public final void scheduleAlarm() {
        Intent intent = new Intent(appContext, IUUHJJJKLJKJKLReceiver.class);
        // Request code 1 and the same receiver intent give this PendingIntent the identity that
        // cancelAlarm rebuilds in order to find and cancel the alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(appContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay is added to wall-clock time for RTC_WAKEUP; for example, delaySeconds 30 gives
        // a trigger 30000 ms after now.
        int delayMillis = delaySeconds * 1000;
        WgpLogger.INSTANCE.debug("start time task at time:" + delayMillis);
        // From API 23 on, the alarm must also be allowed to fire while the device is idle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AlarmManager manager = alarmManager;
            if (manager != null) {
                manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, broadcast);
            }
        } else {
            AlarmManager manager = alarmManager;
            if (manager != null) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, broadcast);
            }
        }
    }

    public final void cancelAlarm() {
        if (appContext == null) return; // init never ran (the SDK starts only with tracking on): no alarm to cancel
        PendingIntent broadcast = PendingIntent.getBroadcast(appContext, 1, new Intent(appContext, IUUHJJJKLJKJKLReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = alarmManager;
        if (manager != null) {
            manager.cancel(broadcast);
        }
    }

    public final void init(Context context) {
        appContext = context;
        Context current = appContext;
        alarmManager = (AlarmManager) (current != null ? current.getSystemService(Context.ALARM_SERVICE) : null);
    }

    public final void reschedule(int seconds) {
        delaySeconds = seconds;
        // Cancelling before scheduling leaves a single pending alarm at the new delay.
        cancelAlarm();
        scheduleAlarm();
    }

    public final void fire() {
        Function0<Unit> current = callback;
        if (current != null) {
            Unit result = current.invoke();
        }
        // Scheduling after the callback, even when no callback is set, is what keeps the alarm
        // repeating every delaySeconds.
        scheduleAlarm();
    }
}
