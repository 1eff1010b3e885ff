/*
 * Handles the FCM channel. Incoming messages are turned into notifications, reported as obtained
 * and stored through PushManager. New tokens are forwarded to Sdk under the FCM channel, with a
 * static cached token so Sdk hears only of changes.
 */
package app.push.fcm;

import android.app.Application;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.google.gson.Gson;

import app.log.WgpLogger;
import app.notify.stats.NotificationEventReporter;
import app.push.api.PushMessageHandler;
import app.push.manager.NotificationInsertCallback;
import app.push.manager.PushManager;
import app.push.params.PushChannel;
import app.sdk.Sdk;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Fcm 推送类
 */
public final class FcmPushService implements PushMessageHandler {
    public static String cachedToken;
    public static final FcmPushService INSTANCE = new FcmPushService();

    public void init(Application application) {
    }

    /**
     * The message's data holds one notification under the cloud's field names; it is stored and
     * handed to the app as a polled one is.
     */
    public void onMessageReceived(RemoteMessage message) {
        // The data map becomes a JSON tree that Gson maps onto WGPNotification by field name, so
        // unmatched keys are dropped and absent fields keep their defaults.
        Gson gson = new Gson();
        ArrayList<WGPNotification> list = new ArrayList<>();
        list.add(gson.fromJson(gson.toJsonTree(message.getData()), WGPNotification.class));
        // Receipt is reported before the list is handed over for storing.
        NotificationEventReporter.instance.reportObtain(list);
        PushManager.INSTANCE.insertNotifications(list, new NotificationInsertCallback(list));
    }

    public void onNewToken(String token) {
        WgpLogger.INSTANCE.debug("fcm new token:" + token);
        storeToken(token);
    }


    public final void storeToken(String token) {
        String localCache = token;
        if (localCache != null) {
            localCache = cachedToken;
            // A null token is ignored; otherwise Sdk is updated only when the token differs from
            // the cached one, so two calls with the same token cause a single update.
            if (localCache == null || !Intrinsics.areEqual(localCache, token)) {
                Sdk.INSTANCE.updatePushToken(token, PushChannel.FCM);
                cachedToken = token;
            }
        }
    }
}
