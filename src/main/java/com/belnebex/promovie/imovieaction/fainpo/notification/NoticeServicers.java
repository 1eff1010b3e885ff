/*
 * Runs on the main thread in onStartCommand. It shows the evening reminder, arms the next alarm
 * through MediaReminder, then stops itself; START_NOT_STICKY keeps the system from recreating it.
 */
package com.belnebex.promovie.imovieaction.fainpo.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.reminder.MediaReminder;

/**
 * Started by MediaReminder's evening alarm: runs the evening reminder check, sets the next alarm and
 * stops.
 */
public class NoticeServicers extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaReminder.getInstance().showReminderAtNight(this);
        MediaReminder.getInstance().scheduleAlarm();
        // Stops only if no newer start request has arrived since this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
