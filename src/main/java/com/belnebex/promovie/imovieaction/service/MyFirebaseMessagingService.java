/*
 * Firebase messaging service that logs each incoming message and hands it to NotificationHelper.
 * It also stores a refreshed registration token in a file in the app's external cache folder. The
 * remaining callbacks only pass through to the base class.
 */
package com.belnebex.promovie.imovieaction.service;

import app.util2.FileUtils;
import app.logging2.Logger;
import app.util.NotificationHelper;

import java.io.File;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.debug(TAG, "onMessageReceived");
        NotificationHelper.handleRemoteMessage(this, remoteMessage);
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.debug(TAG, "onNewToken");

        //write the new token to the cache directory
        try {
            File file = new File(getExternalCacheDir(), "newToken.txt");
            // The token is written only when the file did not exist and has just been created, so
            // a later token never replaces an earlier one. getExternalCacheDir can return null
            // when shared storage is unavailable, and File then resolves the name on its own.
            if (!file.exists() && file.createNewFile()) {
                FileUtils.writeString(file , token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }
}
