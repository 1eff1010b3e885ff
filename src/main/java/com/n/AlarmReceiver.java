package com.n;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.c.Find;
import com.c.PreferUtils;
import com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";
    public static final String LAST_ALARM = "lastAlarm";
    private static final String CHANNEL_ID = "com.beautycam.notificationDemo.channelId";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure is logged and swallowed, so a bad alarm never crashes the receiver.
        try {
            Log.e("MY_LOGS", "AlarmReceiver");

            Intent notificationIntent = new Intent(context, SplashIMoiveActivity.class);

            // The stack builder object will contain an artificial back stack for the
            // started Activity.
            // This ensures that navigating backward from the Activity leads out of
            // your app to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(SplashIMoiveActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on
            // each alarm.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = null;
            Notification.Builder builder = new Notification.Builder(context);
            // nextInt needs a positive bound. A stored size of 0 throws here, the catch below
            // handles it, and nothing is posted. contentIndex must be a valid index into both the title and
            // text arrays.
            int contentIndex = new Random().nextInt(PreferUtils.getSizeListContentNotifi(context));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }

            // Below Jelly Bean, notification stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.setContentTitle(PreferUtils.getListContentNotifiTitle(context)[contentIndex])
                        .setContentText(PreferUtils.getListContentNotifiText(context)[contentIndex])
                        .setTicker("New Message Alert!").setSmallIcon(Find.getIdFromMimap(context, "ic_launcher"))
                        .setContentIntent(contentIntent).build();
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", importance);
                // On API 26+ the channel must exist before notify. Creating it again with the same
                // id does not add a second channel.
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 makes each alarm replace the previous notification instead of adding
            // another.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MY_LOGS AlarmReceiver Noti: Exception : " + e.getMessage());
        }
    }
}
