/*
 * Passes each incoming Firebase message and each new registration token unchanged to the single
 * FcmPushService instance; all push handling happens there, and this service keeps no state of its
 * own.
 */
package com.calmerel.fghfghdfghdfghdfghdf.rtersdsd.fcm;

import app.push.fcm.FcmPushService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * FcmPushService 的代理类：由它处理firebase回调，分发给 FcmPushService 处理。
 */
public final class FCMMessagingService extends FirebaseMessagingService {
    /**
     * 当收到消息时会调用这个方法。
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FcmPushService.INSTANCE.onMessageReceived(remoteMessage);
    }

    /**
     * 每当 Token 改变时会被调用，包含首次获取 Token 时。
     */
    @Override
    public void onNewToken(String token) {
        FcmPushService.INSTANCE.onNewToken(token);
    }
}
