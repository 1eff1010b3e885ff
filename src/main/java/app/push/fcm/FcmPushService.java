package app.push.fcm;

import android.app.Application;

import app.log.WgpLogger;
import app.push.api.PushMessageHandler;
import app.push.params.PushChannel;
import app.sdk.Sdk;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Fcm 推送类
 */
public final class FcmPushService implements PushMessageHandler {
    /**
     * Last token handed to the SDK; null until the first one is stored.
     */
    public static String cachedToken;
    public static final FcmPushService INSTANCE = new FcmPushService();

    public void init(Application application) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
        WgpLogger.INSTANCE.debug("fcm new token:" + token);
        storeToken(token);
    }


    /**
     * Null tokens are ignored, and a token equal to the cached one is not reported again, so each
     * new token reaches the SDK once.
     */
    public final void storeToken(String token) {
        String localCache = token;
        if (localCache != null) {
            localCache = cachedToken;
            if (localCache == null || !Intrinsics.areEqual(localCache, token)) {
                Sdk.INSTANCE.updatePushToken(token, PushChannel.FCM);
                cachedToken = token;
            }
        }
    }
}
