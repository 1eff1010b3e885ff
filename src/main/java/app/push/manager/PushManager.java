/*
 * Singleton that coordinates push. It binds the device push token with the cloud, caches that
 * binding in preferences, and polls cloud messages on a repeating alarm and when the app comes to
 * the foreground. It also exposes asynchronous queries on notification storage. All state is
 * static and shared with the callback classes, which read loginInfo, retrying and cachedTokenInfo
 * directly. init must run first: it prepares the store, alarm scheduler and preferences, and sets
 * connected. reset reverses this by closing the store, cancelling the alarm and pending
 * main-thread work, and clearing connected.
 */
package app.push.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.google.gson.Gson;

import app.http.ApiClient;
import app.http.callback.UnauthorizedListener;
import app.lifecycle2.ForegroundMonitor;
import app.lifecycle.listener.AppStateListener;
import app.log.WgpLogger;
import app.prefs.PrefsStore;
import app.listener.CompletionListener;
import app.listener.NotificationListener;
import app.push.params.BaseInfo;
import app.push.params.QueryParams;
import app.alarm.ExactAlarmScheduler;
import app.cloud.api.CloudApi;
import push.setting.PushTokenSettingInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PushManager implements AppStateListener, UnauthorizedListener {
    /**
     * Set true only at the end of init and false by reset; canBind and canRequestMessages depend
     * on it.
     */
    public static boolean connected;
    /**
     * In-memory copy of the binding stored under WGPPushTokenInfo: loaded in init, replaced by
     * saveTokenInfo and cleared by clearTokenInfo.
     */
    public static PushTokenSettingInfo cachedTokenInfo;
    /**
     * True while a delayed bind retry is pending, so further bind failures do not stack more
     * retries.
     */
    public static boolean retrying;
    /**
     * Receives notifications only after they have been saved; null means they are stored but not
     * dispatched.
     */
    public static NotificationListener callback;
    public static CompletionListener tokenInvalidListener;
    public static final PushManager INSTANCE = new PushManager();
    /**
     * Login values read by every cloud request and by the save, load and mark-read tasks.
     */
    public static final BaseInfo loginInfo = new BaseInfo();
    /**
     * When false, successful binds do not schedule the polling alarm; changing it does not start
     * or stop an alarm by itself.
     */
    public static boolean enabled = true;
    /**
     * A single thread, so runAsync tasks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Receives async results and the delayed bind retries.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Function reference to onTimeTaskTrigger, handed to the alarm scheduler
    static final class TimeTaskReference extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
        TimeTaskReference(PushManager receiver) {
            // The name and signature strings only describe the reference; the call itself goes
            // through triggerTimeTask.
            super(0, receiver, PushManager.class, "onTimeTaskTrigger", "onTimeTaskTrigger()V", 0);
        }

        public final void triggerTimeTask() {
            ((PushManager) this.receiver).onTimeTaskTrigger();
        }

        @Override
        public Object invoke() {
            triggerTimeTask();
            return Unit.INSTANCE;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when nothing is stored; malformed JSON makes Gson throw.
     */
    public final PushTokenSettingInfo loadTokenInfo() {
        String json = PrefsStore.INSTANCE.getString("WGPPushTokenInfo");
        if (json != null) {
            return new Gson().fromJson(json, PushTokenSettingInfo.class);
        }
        return null;
    }

    // True when the stored binding matches the current push token, workspace and client sign
    public final boolean isTokenBound() {
        PushTokenSettingInfo cached = cachedTokenInfo;
        if (cached != null) {
            String cachedPushToken = cached != null ? cached.getPushToken() : null;
            String loginPushToken = loginInfo.getPushToken();
            // A missing login push token compares as "", matching what TokenRegisterCallback
            // stores for a null token.
            if (Intrinsics.areEqual(cachedPushToken, loginPushToken != null ? loginPushToken : "")) {
                PushTokenSettingInfo cached2 = cachedTokenInfo;
                if (cached2 != null) {
                    long wsId = cached2.getWsId();
                    Long loginWsId = loginInfo.getWsId();
                    // A missing login workspace compares as 0, again matching the stored default.
                    if (wsId == (loginWsId != null ? loginWsId.longValue() : 0L)) {
                        PushTokenSettingInfo cached3 = cachedTokenInfo;
                        // The client sign is compared as is, so a null login sign never matches a
                        // stored "".
                        if (Intrinsics.areEqual(cached3 != null ? cached3.getClientSign() : null, loginInfo.getClientSign())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final boolean canBind() {
        // Needs init to have set connected, plus both a user token and a client sign.
        return connected && loginInfo.getUserToken() != null && loginInfo.getClientSign() != null;
    }

    public final boolean canRequestMessages() {
        return connected && loginInfo.getUserToken() != null && loginInfo.getClientSign() != null;
    }

    public final void bindIfReady() {
        // Skips silently when not ready, unlike bindOrWarn, which logs.
        if (canBind()) {
            bindPushToken();
        }
    }

    public final void onTimeTaskTrigger() {
        // Called by the alarm scheduler through TimeTaskReference.
        requestCloudMessages();
    }

    public final void bindOrWarn() {
        if (canBind()) {
            bindPushToken();
        } else {
            WgpLogger.INSTANCE.error("should no enable to bind push token");
        }
    }

    public final void retryRequestMessages() {
        requestCloudMessages();
    }

    public final void reset() {
        // cachedTokenInfo and loginInfo are kept; only init sets connected again.
        callback = null;
        tokenInvalidListener = null;
        stopTimeTask();
        NotificationStore.INSTANCE.close();
        // Drops any pending bind retry and any runAsync result not yet delivered; clearing
        // retrying afterwards lets the next failure schedule a retry.
        mainHandler.removeCallbacksAndMessages(null);
        retrying = false;
        connected = false;
    }

    public final void bindPushToken() {
        // With a matching cached binding it skips the network, fetches messages and restarts
        // polling; otherwise it binds from retry 0 and fetches messages after success.
        if (isTokenBound()) {
            WgpLogger.INSTANCE.debug("push token has bound");
            requestCloudMessages();
            if (enabled) {
                scheduleTimeTask(300);
                return;
            }
            return;
        }
        registerPushToken(0, true);
    }

    public final void requestCloudMessages() {
        if (canRequestMessages()) {
            // Each request starts a fresh follow-up chain at retry count 0.
            queryNotifications(0);
        } else {
            WgpLogger.INSTANCE.error("can't req cloud message");
        }
    }

    public final void stopTimeTask() {
        WgpLogger.INSTANCE.debug("stop time task");
        ExactAlarmScheduler.instance.cancelAlarm();
    }

    // Interval is never shorter than 300
    public final void scheduleTimeTask(int interval) {
        int newInterval = interval;
        if (newInterval < 300) {
            // For example, 60 is raised to 300, while 600 is passed on unchanged.
            newInterval = 300;
        }
        ExactAlarmScheduler.instance.reschedule(newInterval);
    }

    @Override
    public void onForeground() {
        // requestCloudMessages repeats this check, so here it only avoids that method's error log.
        if (canRequestMessages()) {
            requestCloudMessages();
        }
    }

    public final void clearTokenInfo() {
        // After this, isTokenBound returns false until a bind succeeds and saves a new binding.
        cachedTokenInfo = null;
        PrefsStore.INSTANCE.putString("WGPPushTokenInfo", null);
    }

    public final BaseInfo getLoginInfo() {
        return loginInfo;
    }

    public final void checkCloudReady(Function1<? super Boolean, Unit> callback) {
        runAsync(CloudReadyGetter.INSTANCE, new CloudReadyCallback(callback));
    }

    /**
     * Order matters: preferences are initialized before loadTokenInfo reads the cached binding,
     * and connected is set last, so binds and requests stay blocked until setup is done.
     */
    public final void init(Application app) {
        Intrinsics.checkNotNullParameter(app, "application");
        NotificationStore notificationStore = NotificationStore.INSTANCE;
        Context storeContext = app.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(storeContext, "application.applicationContext");
        notificationStore.initDatabase(storeContext);
        ExactAlarmScheduler alarmScheduler = ExactAlarmScheduler.instance;
        Context alarmContext = app.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(alarmContext, "application.applicationContext");
        alarmScheduler.init(alarmContext);
        // Each alarm firing calls onTimeTaskTrigger, which requests cloud messages.
        ExactAlarmScheduler.instance.setCallback(new TimeTaskReference(INSTANCE));
        PrefsStore prefsStore = PrefsStore.INSTANCE;
        Context prefsContext = app.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(prefsContext, "application.applicationContext");
        prefsStore.init(prefsContext);
        cachedTokenInfo = loadTokenInfo();
        // Both checks are queued on the worker thread and their results are discarded.
        checkLogin(NoOpBoolCallbackA.INSTANCE);
        checkCloudReady(NoOpBoolCallbackB.INSTANCE);
        ForegroundMonitor.instance.register(app);
        ForegroundMonitor.instance.setListener(this);
        ApiClient.instance.setUnauthorizedListener(this);
        connected = true;
    }

    public final void checkLogin(Function1<? super Boolean, Unit> callback) {
        runAsync(SessionValidGetter.INSTANCE, new SessionValidCallback(callback));
    }

    // Runs the task on the single worker thread and delivers its result on the main thread
    public final <Res> void runAsync(Function0<? extends Res> task, Function1<? super Res, Unit> callback) {
        // Results are posted through mainHandler, so reset can drop one that has not been
        // delivered yet.
        executor.execute(new AsyncRunnable<>(task, callback));
    }

    @Override
    public void onUnauthorized() {
        WgpLogger.INSTANCE.debug("on user token invalid:" + loginInfo.getUserToken());
        CompletionListener listener = tokenInvalidListener;
        if (listener != null) {
            // Only notifies the listener; login and binding state are left unchanged.
            listener.onComplete();
        }
    }

    @Override
    public void onBackground() {
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setNotificationListener(NotificationListener listener) {
        callback = listener;
    }

    public final void setTokenInvalidListener(CompletionListener listener) {
        tokenInvalidListener = listener;
    }

    public final void queryNotificationList(QueryParams params, Function1<? super ArrayList<WGPNotification>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Loads on the worker thread and delivers the list on the main thread.
        runAsync(new NotificationLoadTask(params), new NotificationListCallback(callback));
    }

    public final void dispatchNotifications(ArrayList<WGPNotification> notifications) {
        NotificationListener notificationListener = callback;
        // Does nothing when no listener is set.
        if (notificationListener != null) {
            notificationListener.onNotifications(notifications);
        }
    }

    public final void insertNotifications(ArrayList<WGPNotification> notifications, Function1<? super Boolean, Unit> complete) {
        Intrinsics.checkNotNullParameter(notifications, "notifications");
        Intrinsics.checkNotNullParameter(complete, "complete");
        // Stamps and saves on the worker thread, then calls complete with true on the main thread.
        runAsync(new NotificationSaveTask(notifications), new CompleteCallback(complete));
    }

    public final void bindWorkspace(long workspaceId, Function1<? super Boolean, Unit> complete) {
        Intrinsics.checkNotNullParameter(complete, "complete");
        // Runs the store's markRead for this workspace on the worker thread; on true a read event
        // is reported before complete receives the result.
        runAsync(new WorkspaceBoundGetter(workspaceId), new WorkspaceBindCallback(workspaceId, complete));
    }

    public final void queryNotifications(int retryCount) {
        // Each response is handled by a NotificationQueryCallback carrying this count.
        CloudApi.INSTANCE.queryNotifications(loginInfo, new NotificationQueryCallback(retryCount));
    }

    public final void registerPushToken(int retryCount, boolean requestMessages) {
        // requestMessages travels through every retry, so a bind that succeeds late can still
        // fetch messages.
        CloudApi.INSTANCE.bindToken(loginInfo, new TokenRegisterCallback(requestMessages, retryCount));
    }

    public final void saveTokenInfo(PushTokenSettingInfo info) {
        // Saves the binding as JSON under WGPPushTokenInfo, then replaces the copy that
        // isTokenBound and isSameMachine read.
        String json = new Gson().toJson(info);
        PrefsStore.INSTANCE.putString("WGPPushTokenInfo", json);
        cachedTokenInfo = info;
    }

    // False only when both machine numbers are known and differ
    public final boolean isSameMachine(String machineNo) {
        // For example, a cached "A" against "B" gives false, while a null machineNo or no cached
        // binding gives true.
        return machineNo == null || cachedTokenInfo == null || Intrinsics.areEqual(cachedTokenInfo != null ? cachedTokenInfo.getMachineNo() : null, machineNo);
    }
}
