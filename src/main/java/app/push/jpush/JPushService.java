/*
 * Sets up the JPush channel at startup and forwards its registration ID to Sdk as the push token
 * under the JIGUANG channel. A static cached token keeps the same ID from being sent twice.
 */
package app.push.jpush;

import android.app.Application;

import app.log.WgpLogger;
import app.push.api.PushMessageHandler;
import app.push.params.PushChannel;
import app.sdk.Sdk;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import kotlin.jvm.internal.Intrinsics;

/**
 * 推送极光推送通道
 */
public final class JPushService implements PushMessageHandler<NotificationMessage> {
    public static String cachedToken;
    public static final JPushService INSTANCE = new JPushService();

    public void init(Application application) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(application.getApplicationContext());
        // The registration ID read right after init becomes the initial token.
        String token = JPushInterface.getRegistrationID(application.getApplicationContext());
        saveToken(token);
    }

    public final void saveToken(String token) {
        WgpLogger.INSTANCE.debug("JPush setup token:" + token);
        String localCache = cachedToken;
        // Sdk is told whenever no token is cached yet or the new one differs, e.g. the same ID at
        // a second init is not resent.
        if (localCache == null || !Intrinsics.areEqual(localCache, token)) {
            Sdk.INSTANCE.updatePushToken(token, PushChannel.JIGUANG);
            cachedToken = token;
        }

    }
}
