/*
 * Single entry point for the push SDK: init stores the login details on PushManager's login info,
 * configures PushManager, then picks a push channel from what the device supports. FCM is used
 * when PackageChecker.isReady passes, JPush (JIGUANG) when only isPushAvailable passes, and FCM is
 * recorded otherwise without starting a service. Later calls bind a user, update the push token,
 * query notifications and check a workspace, each delegating to PushManager; bindUser and
 * updatePushToken also trigger a bind attempt. The Application passed to init is kept statically
 * for registerPushChannel.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import app.event2.EventReporter;
import app.listener.CompletionListener;
import app.listener.LogListener;
import app.listener.NotificationListener;
import app.listener.TokenReporter;
import app.log.WgpLogger;
import app.pkg.AppVersion;
import app.pkg.PackageChecker;
import app.push.fcm.FcmPushService;
import app.push.jpush.JPushService;
import app.push.manager.PushManager;
import app.push.params.ClientType;
import app.push.params.PushChannel;
import app.push.params.QueryParams;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class Sdk {

    public static final Sdk INSTANCE = new Sdk();

    public static Application mApplication = null;

    public final void init(
            Application app,
            String brand,
            int pid,
            Integer mpid,
            String clientSign,
            ClientType clientType,
            String lang,
            boolean enable,
            NotificationListener receivedListener,
            CompletionListener tokenInvalidListener
    ) {
        // Kotlin null checks throw on a null argument here; mpid and lang are not checked and are
        // stored as given.
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(brand, "brand");
        Intrinsics.checkNotNullParameter(clientSign, "clientSign");
        Intrinsics.checkNotNullParameter(clientType, "clientType");
        Intrinsics.checkNotNullParameter(receivedListener, "receivedListener");
        Intrinsics.checkNotNullParameter(tokenInvalidListener, "tokenInvalidListener");
        WgpLogger.INSTANCE.debug("init sdk");

        // Kept statically so registerPushChannel can reach a context; until init runs, that method
        // does nothing.
        mApplication = app;

        PushManager.INSTANCE.getLoginInfo().setBrand(brand);
        PushManager.INSTANCE.getLoginInfo().setPid(pid);
        PushManager.INSTANCE.getLoginInfo().setMpid(mpid);
        PushManager.INSTANCE.getLoginInfo().setClientSign(clientSign);
        PushManager.INSTANCE.getLoginInfo().setClientType(clientType);
        PushManager.INSTANCE.getLoginInfo().setLang(lang);
        PushManager.INSTANCE.getLoginInfo().setMajorVersion(
                AppVersion.INSTANCE.getVersionName(app.getApplicationContext())
        );

        PushManager.INSTANCE.init(app);
        PushManager.INSTANCE.setEnabled(enable);
        PushManager.INSTANCE.setNotificationListener(receivedListener);
        PushManager.INSTANCE.setTokenInvalidListener(tokenInvalidListener);

        boolean supportGoogle = PackageChecker.INSTANCE.isReady(app.getApplicationContext());
        WgpLogger.INSTANCE.debug("is support google:"+supportGoogle);
        boolean supportJPush = PackageChecker.INSTANCE.isPushAvailable(app.getApplicationContext());
        WgpLogger.INSTANCE.debug("is support JPush:"+supportJPush);
        // FCM is checked first, so a device passing both checks uses FCM and JPush is never
        // initialised here.
        if (supportGoogle) {
            PushManager.INSTANCE.getLoginInfo().setPushChannel(PushChannel.FCM);
            FcmPushService.INSTANCE.init(app);
        } else if (supportJPush) {
            PushManager.INSTANCE.getLoginInfo().setPushChannel(PushChannel.JIGUANG);
            JPushService.INSTANCE.init(app);
        } else {
            PushManager.INSTANCE.getLoginInfo().setPushChannel(PushChannel.FCM);
        }

    }

    /**
     * Resets PushManager only; mApplication stays set.
     */
    public final void stop() {
        PushManager.INSTANCE.reset();
    }

    public final void bindUser(Long wsId, String userToken){
        Intrinsics.checkNotNullParameter(userToken, "userToken");
        // The token is masked in the log; wsId may be null.
        WgpLogger.INSTANCE.debug("bind user info wsid:"+wsId+",userToken:<hidden>");

        PushManager.INSTANCE.getLoginInfo().setWsId(wsId);
        PushManager.INSTANCE.getLoginInfo().setUserToken(userToken);
        // A bind is attempted only after both fields are stored.
        PushManager.INSTANCE.bindOrWarn();
    }

    public final void fetchNotifications(
            QueryParams queryParams,
            Function1<? super ArrayList<WGPNotification>, Unit> callback
    ) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        PushManager.INSTANCE.queryNotificationList(queryParams, callback);
    }

    public final void checkStatus(long workspaceId, Function1<? super Boolean, Unit> complete) {
        Intrinsics.checkNotNullParameter(complete, "complete");
        PushManager.INSTANCE.bindWorkspace(workspaceId, complete);
    }

    public final void setLogger(LogListener logger) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        WgpLogger.INSTANCE.setWriter(logger);
    }

    public final void setTracker(TokenReporter sparrow) {
        Intrinsics.checkNotNullParameter(sparrow, "sparrow");
        EventReporter.INSTANCE.setTracker(sparrow);
    }

    public final void updatePushToken(String pushToken, PushChannel pushChannel) {
        Intrinsics.checkNotNullParameter(pushToken, "pushToken");
        Intrinsics.checkNotNullParameter(pushChannel, "pushChannel");
        // An empty token is ignored: nothing is stored and no bind is attempted.
        if (pushToken.length() > 0) {
            PushManager.INSTANCE.getLoginInfo().setPushToken(pushToken);
            PushManager.INSTANCE.getLoginInfo().setPushChannel(pushChannel);
            PushManager.INSTANCE.bindIfReady();
        }
    }

    public final void registerPushChannel(PushChannel pushChannel) {
        Intrinsics.checkNotNullParameter(pushChannel, "pushChannel");
        // Only JIGUANG has an effect, and only after init and when the JPush check passes; other
        // channels are ignored.
        if (pushChannel == PushChannel.JIGUANG && mApplication != null) {
            if (PackageChecker.INSTANCE.isPushAvailable(mApplication.getApplicationContext())) {
                JPushService.INSTANCE.init(mApplication);
            }
        }
    }
}
