/*
 * Posts system notifications that open the app's main activity when tapped. It works from two
 * sources: an app notification bean, which travels to the activity as JSON, and a Firebase data
 * message, whose key-value pairs travel as intent extras. Both build a PendingIntent and pass it
 * to showNotificationOnChannel. That method creates a channel on Android O and above, builds the
 * notification and posts it under a random id.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import app.config2.JsonUtils;
import androidx.core.app.NotificationCompat;

import app.core.AppContext;

import java.util.Map;
import java.util.Random;

import com.google.firebase.messaging.RemoteMessage;

public class NotificationHelper {
    public static final String TAG = "r";

    /**
     * Returns silently when either argument is null. The intent is built from AppContext's
     * context, but the PendingIntent and the notification use the given context.
     */
    public static void showNotification(Context context, WGPNotification notification) {
        if (notification == null) {
            return;
        }
        if (context == null) {
            return;
        }
        long nid = notification.getNid();
        String title = notification.getTitle();
        String remarks = notification.getRemark();

        Intent intent = new Intent(AppContext.getInstance().getContext(), imovieprofreeActivity.class);
        // The whole bean is serialized to JSON under "wgpNotification" so the activity can rebuild
        // it.
        intent.putExtra("wgpNotification",  JsonUtils.toJson(notification));
        // The message id is the request code, so each notification keeps its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces only the one of a message shown again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) nid, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The message id doubles as the channel id, so each distinct id gets its own channel on
        // Android O and above.
        showNotificationOnChannel(context, String.valueOf(nid), title, remarks, pendingIntent);
    }

    public static void showNotificationOnChannel(Context context, String notifyId, String title, String content, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name is the id itself. Creating a channel whose id already exists does
            // not change its importance, so repeated ids reuse the first settings.
            NotificationChannel notificationChannel = new NotificationChannel(notifyId, notifyId, NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            notification = new Notification.Builder(context, notifyId).setChannelId(notifyId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Below Android O the channel id passed to NotificationCompat is ignored by the
            // system.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notifyId);
            builder.setContentTitle(title);
            builder.setContentText((CharSequence) content);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setShowWhen(true);
            notification = builder.build();
        }
        if (manager != null) {
            // A fresh id from 0 to 99999 is drawn on each call. Callers get no id back, so they
            // cannot later update or cancel the notification by id.
            manager.notify(new Random().nextInt(100000), notification);
        }
    }

    /**
     * The message's data (messageKey and the values home reads for it) goes on the tap's intent to
     * home, as on a tap of the tray's own message; each message keeps its own PendingIntent.
     */
    public static void handleRemoteMessage(Context context, RemoteMessage remoteMessage) {
        // Every data pair is copied as a string extra, so the activity reads the same keys the
        // message carried.
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(context, imovieprofreeActivity.class).putExtras(extras);
        // The cast keeps the low 32 bits of the current time, so messages handled at different
        // milliseconds get different request codes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Defaults apply when keys are missing: channel "none", which all such messages share, the
        // app name as title, and empty content.
        showNotificationOnChannel(context, extras.getString("messageKey", "none"),
                extras.getString("messageTitle", context.getString(R.string.app_name)), extras.getString("messageContent", ""), pendingIntent);
    }
}
