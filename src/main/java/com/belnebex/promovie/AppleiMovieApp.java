/*
 * Sets up process-wide services when the process starts and connects the push SDK to the signed-in
 * user. onCreate runs a fixed order of steps: context registration, open ads, download and
 * preference services, a crash handler that wraps the previous default, a work directory, the push
 * SDK only when tracking is enabled, the HTTP client, fonts, the media reminder alarm, lifecycle
 * tracking and a purchase listener. The SDK calls back into this object in three ways. Pushed
 * notifications are shown, fetched notification lists are only logged, and a completion leads to a
 * token re-request capped by the static tokenRetryCount. Uncaught exceptions are written to
 * crash.log in the cache directory before the previous handler runs.
 */
package com.belnebex.promovie;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.a.open_ads.AppOpenManager;
import com.c.PreferUtils;
import com.lzy.okgo.OkGo;
import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.belnebex.promovie.imovieaction.user.bean.TokenBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.config.AdConfig;
import app.config.StorageDirs;
import app.billing.PurchaseManager;
import app.cloud.net.CloudCallback;
import app.download.task.ResourceDownloadManager;
import app.entitlement.UserManager;
import app.base.AppContextProvider;
import app.textfont.picker.FontManager;
import app.util.NotificationHelper;
import app.util.ProjectManager;
import app.util.TimeUtils;
import app.config2.JsonUtils;
import app.lifecycle.AppListener;
import app.lifecycle.AppListenerAdapter;
import app.logging2.Logger;
import app.util2.FileUtils;
import app.util2.PrefsUtils;
import app.core.AppContext;
import app.sdk.Sdk;
import app.listener.CompletionListener;
import app.listener.LogListener;
import app.listener.NotificationListener;
import app.listener.TokenReporter;
import app.push.params.ClientType;

import app.logging.DataApi;
import app.reminder.MediaReminder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AppleiMovieApp extends Application implements NotificationListener, CompletionListener, Function1, PurchaseManager.PurchaseCallback {
    /**
     * Set in onCreate right after super.onCreate, so getAppContext returns null before the
     * application has been created.
     */
    private static AppleiMovieApp context;
    /**
     * Created only when the SDK level is above KitKat and the open-ads preference is on; otherwise
     * it stays null.
     */
    private AppOpenManager appOpenManager;

    /**
     * Reached through invoke with the list that Sdk.fetchNotifications delivers. It only logs the
     * list as JSON and returns null in place of the Kotlin Unit value.
     */
    public Unit queryNotifications(ArrayList<WGPNotification> arrayList) {
        Logger.debug("WGP", "queryNotifications = " + JsonUtils.toJson(arrayList));
        return null;
    }

    @Override
    public Object invoke(Object notifications) {
        // The untyped argument is cast to ArrayList, so a value of any other type throws
        // ClassCastException here.
        return queryNotifications((ArrayList) notifications);
    }

    /**
     * Requests a token asynchronously. On a non-empty access token it binds the user and only then
     * fetches notifications, so bindUser always comes before fetchNotifications. A failure is only
     * logged and is not retried here.
     */
    public final void fetchAccessToken() {
        UserManager.getInstance().requestToken(new CloudCallback<TokenBean>() {
            @Override
            public void onResponse(TokenBean tokenBean) {
                if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccess_token())) {
                    String access_token = tokenBean.getAccess_token();
                    long wsid = UserManager.getInstance().getUserId();
                    Long userId = Long.valueOf(wsid);
                    // A non-positive id means no signed-in user, so null is bound instead; for
                    // example, an id of 0 binds null, while 42 binds 42.
                    if (wsid <= 0) {
                        userId = null;
                    }
                    Logger.debug("WGP", "wsid = " + userId);
                    Sdk.INSTANCE.bindUser(userId, access_token);
                    Sdk.INSTANCE.fetchNotifications(null, AppleiMovieApp.this);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.debug("WGP", "access_token 获取失败:code=" + code + " message=" + message);
            }
        });
    }

    /**
     * Registered with AppContext at the end of onCreate. Foreground and background transitions
     * become App_start and App_quit events, and App_quit is labelled with the activity's class
     * name.
     */
    public AppListener activityListener = new AppListenerAdapter() {
        @Override
        public void onEnterForeground(Activity activity) {
            TrackEventUtils.trackEvent("App_start", "", "");
        }

        @Override
        public void onEnterBackground(Activity activity) {
            TrackEventUtils.trackEvent("App_quit", "app_quit_page", activity.getClass().getName());
        }
    };

    /**
     * Static so the nested UncaughtHandler can reach it without an application instance; it only
     * delegates to writeCrashLog.
     */
    public static void reportCrash(Thread thread, Throwable th) {
        writeCrashLog(thread, th);
    }

    /**
     * Holds the handler that was the default when it was installed and chains to it, so the
     * earlier crash behaviour still runs after the local steps.
     */
    public static class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler defaultHandler;

        public UncaughtHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
            this.defaultHandler = uncaughtExceptionHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable th) {
            // The project is saved and the tracking thread is released first. The log is written
            // next, and the previous handler runs last, after all local work has finished.
            ProjectManager.getInstance().saveCurrentProject();
            TrackEventUtils.releaseHandlerThread();
            reportCrash(thread, th);
            this.defaultHandler.uncaughtException(thread, th);
        }
    }

    /**
     * Called once from onCreate; it wraps whatever handler is the default at that moment.
     */
    public final void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    public final void initTail() {
    }

    public final void initModules() {
    }

    /**
     * 初始化sdk
     */
    public final void initSdk() {
        // The default locale's tag is lowercased and kept only if AdConfig.LOCALES contains it;
        // for example, "en-US" becomes "en-us", and if "fr-ca" is not listed the language falls
        // back to "en-us".
        String languageTag = Locale.getDefault().toLanguageTag();
        String language = languageTag.toLowerCase();
        if (!AdConfig.LOCALES.contains(language)) {
            language = "en-us";
        }
        String appName = getString(R.string.app_name);
        // The device id serves as the client signature passed to the SDK.
        String clientSign = DataApi.getDeviceId();

        Logger.debug("WGP", "lang = " + language + "  clientSign = " + clientSign);
        Sdk.INSTANCE.init(this, appName, 1937,
                1937, clientSign, ClientType.ANDROID_APP, language,
                true, this,this
        );
        // Routes SDK log lines to the debug logger under the WGP tag.
        Sdk.INSTANCE.setLogger((new LogListener() {
            @Override
            public void log(String message) {
                Logger.debug("WGP", "log --> " + message);
            }
        }));
        // Each SDK tracking report is logged and then forwarded to TrackEventUtils together with
        // its duration value.
        Sdk.INSTANCE.setTracker(new TokenReporter() {
            @Override
            public void report(String type, String action, String label, long value) {
                Logger.debug("WGP", "type = " + type + " action = " + action + " lable = " + label + " value = " + value);
                TrackEventUtils.trackEventWithDuration(type, action, label, value);
            }
        });
        // Runs last, so the SDK is initialised and its logger and tracker are set before the token
        // callback calls bindUser and fetchNotifications.
        fetchAccessToken();
    }

    public final void initOkGo() {
        OkGo.getInstance().init(this);
    }

    public final void initLate() {
        // the first evening media check; NoticeServicers sets each next one
        MediaReminder.getInstance().scheduleAlarm();
    }

    public static AppleiMovieApp getAppContext() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        // The application is handed to AppContextProvider before super.onCreate and before every
        // later step.
        AppContextProvider.init(this);
        super.onCreate();
        context = this;
        initOpenAds();
        ResourceDownloadManager.init(this);
        AppContext.getInstance().init(this);
        PrefsUtils.getInstance(this);
        initModules();
        // Installed before createWorkDir and the SDK setup, so uncaught exceptions on this thread
        // from here on are written to crash.log.
        installCrashHandler();
        createWorkDir();
        // The push SDK, together with its token fetch, is set up only when tracking is enabled for
        // this context.
        if (TrackEventUtils.isEnabled(this)) {
            initSdk();
        }
        initOkGo();
        initTail();
        FontManager.getInstance().initDefaultFont();
        initLate();
        AppContext.getInstance().registerListener(activityListener);
        PurchaseManager.getInstance().addListener(this);
    }

    public void initOpenAds() {
        // Any exception while creating the open-ads manager is printed and swallowed, so startup
        // continues without the manager.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (PreferUtils.isOpenAds(this)) {
                    appOpenManager = new AppOpenManager(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // Stops the push SDK before the framework's own termination runs.
        Sdk.INSTANCE.stop();
        super.onTerminate();
    }

    public void createWorkDir() {
        File file = new File("/sdcard/nle/");
        if (!file.exists()) {
            // mkdir creates only the last level of the path.
            file.mkdir();
        }
    }

    @Override
    public void onNotifications(ArrayList<WGPNotification> list) {
        // An empty list shows nothing. Each entry is logged as JSON and then shown as a system
        // notification.
        if (!CollectionUtils.isEmpty(list)) {
            for (WGPNotification next : list) {
                Logger.debug("WGP", "收到推送push" + JsonUtils.toJson(next));
                NotificationHelper.showNotification(this, next);
            }
        }
    }


    /**
     * Builds a plain-text report with the thread name, the formatted time, device brand, model and
     * SDK level, a fixed version number, the locale, the throwable, its cause and its stack
     * frames. The stack frames of any suppressed throwables follow.
     */
    public static void writeCrashLog(Thread thread, Throwable th) {
        File file = new File(StorageDirs.cacheDir().getPath(), "crash.log");
        StringBuilder sb = new StringBuilder();
        sb.append("thread:");
        sb.append(thread.getName());
        sb.append("\n");
        sb.append("time:");
        sb.append(TimeUtils.formatDateTime(System.currentTimeMillis()));
        sb.append("\n");
        sb.append("device:");
        sb.append(Build.BRAND);
        sb.append(" ");
        sb.append(Build.MODEL);
        sb.append(" ");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\n");
        sb.append("version:");
        sb.append(538);
        sb.append("\n");
        sb.append("lang:");
        sb.append(Locale.getDefault());
        sb.append("\n");
        sb.append(th.toString());
        sb.append("\n");
        // When there is no cause, StringBuilder.append of a null object writes the text "null".
        sb.append(th.getCause());
        sb.append("\n");
        StackTraceElement[] stackTrace = th.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            sb.append("\tat ");
            sb.append(stackTraceElement);
        }
        sb.append("\n");
        sb.append("Suppressed Exception:\n");
        for (Throwable suppressed : th.getSuppressed()) {
            for (StackTraceElement suppressedElement : suppressed.getStackTrace()) {
                sb.append("\tat ");
                sb.append(suppressedElement);
            }
        }
        // The file is created if it is missing. If creation fails, the error is printed and the
        // write below is still attempted.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtils.writeString(file, sb.toString());
    }



    @Override
    public void onComplete() {
        // The SDK's completion callback is treated as an invalid token, which leads to a capped
        // token re-request.
        onUserTokenInvalid();
    }

    // PurchaseManager.addListener(this) registers the app; it does nothing with the results.
    @Override
    public void onPurchased(java.util.List purchases, int flowType) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
    }

    /**
     * tokenRetryCount is static and is only incremented, so the process makes at most three
     * re-requests. For example, the fourth invalid-token callback raises the count to 4 and only
     * logs.
     */
    public void onUserTokenInvalid() {
        Logger.debug("WGP", "onUserTokenInvalid callback!");
        tokenRetryCount++;
        int i = tokenRetryCount;
        if (i <= 3) {
            UserManager.getInstance().requestToken(new CloudCallback<TokenBean>() {
                @Override
                public void onResponse(TokenBean tokenBean) {
                    if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccess_token())) {
                        String access_token = tokenBean.getAccess_token();
                        // Unlike fetchAccessToken, this does not look up the user id; bindUser
                        // gets null together with the new token.
                        Sdk.INSTANCE.bindUser(null, access_token);
                        Sdk.INSTANCE.fetchNotifications(null, AppleiMovieApp.this);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    Logger.debug("WGP", "access_token 获取失败!");
                }
            });
        }
    }

    /**
     * Shared by every call to onUserTokenInvalid for the life of the process.
     */
    static public int tokenRetryCount = 0;
}
