package com.belnebex.promovie.imovieaction.service;

import app.util2.FileUtils;
import app.logging2.Logger;
import app.util.NotificationHelper;

import java.io.File;

import net.weldelin.fill.messaging.FirebaseMessagingService;
import net.weldelin.fill.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void a(RemoteMessage remoteMessage) {
        // super runs first, then the message goes to NotificationHelper.
        super.a(remoteMessage);
        Logger.debug(TAG, "onMessageReceived");
        NotificationHelper.handleRemoteMessage(this, remoteMessage);
    }

    @Override
    public void b(String s) {
        super.b(s);
    }

    @Override
    public void c(String s) {
        super.c(s);
        Logger.debug(TAG, "onNewToken");

        //write the new token to the cache directory
        try {
            File file = new File(getExternalCacheDir(), "newToken.txt");
            // An existing newToken.txt is left untouched, so only the first value received is
            // written.
            if (!file.exists() && file.createNewFile()) {
                FileUtils.writeString(file , s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(String s, Exception e) {
        super.a(s, e);
    }
}
