/*
 * Tracks whether the app's activities are in the foreground and tells a ForegroundCallback when
 * the window should show, hide or go to the background. Lifecycle callbacks keep counts of started
 * and resumed activities. Each resume picks onShow or onHide from the class list. onBackground is
 * reported by three routes: a pause that still leaves no resumed activity 300 ms later, the last
 * stop, and the Home-key system broadcast. A static CloseListener fires once resumes have counted
 * the static activityCount, raised by each constructed monitor, down to zero.
 */
package app.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

/**
 * description：View－前后台监听器
 */

public class ForegroundMonitor extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {

    /**
     * Resumed activities not yet paused; the delayed check in onActivityPaused reads it.
     */
    public int resumedCount;
    public int startedCount;
    public boolean whitelistMode, background;
    /**
     * Activity classes matched with isInstance; null makes every activity count as whitelisted.
     */
    public Class[] classes;
    public ForegroundCallback callback;
    public Handler handler;

    public ForegroundMonitor(Context context, boolean whitelistMode, Class[] classes, ForegroundCallback callback) {
        this.whitelistMode = whitelistMode;
        this.classes = classes;
        // Each monitor built raises the shared count that later resumes count down for the
        // CloseListener.
        activityCount++;
        this.callback = callback;
        handler = new Handler();

        // 注册 Activity 生命周期回调
        ((Application) context).registerActivityLifecycleCallbacks(this);

        // 注册 Receiver 点击 Home 回调
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (listener != null) {
            activityCount--;
            if (activityCount == 0) {
                listener.onClose();
                listener = null;
            }
        }
        resumedCount++;
        if (isInWhitelist(activity)) {
            callback.onShow();
        } else {
            callback.onHide();
        }
        if (background) {
            background = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        // Activity 切换时，旧的 Activity 刚执行到 Pause，利用 Handler 延迟 300 毫秒执行，跳过 pause 时的过渡状态。
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked only after the delay, so an activity that resumes during a switch keeps
                // the count above zero and no background is reported.
                if (resumedCount == 0) {
                    background = true;
                    callback.onBackground();
                }
            }
        }, 300);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            callback.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {    // 点击 Home 键
                callback.onBackground();
            }
        }
    }

    /**
     * With a list set, a matching activity returns whitelistMode and any other returns its
     * opposite. The list therefore includes activities in whitelist mode and excludes them
     * otherwise.
     */
    public final boolean isInWhitelist(Activity activity) {
        if (classes == null) {
            return true;
        }
        for (Class clazz : classes) {
            if (clazz.isInstance(activity))
                return whitelistMode;
        }
        return !whitelistMode;
    }

    public static CloseListener listener;

    public static void setListener(CloseListener l) {
        listener = l;
    }

    public static int activityCount;
}
