/*
 * Relays every broadcast it receives to the shared ExactAlarmScheduler instance, which fires,
 * without reading the intent's action or extras.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.ssdfsdfsd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.ExactAlarmScheduler;

public final class IUUHJJJKLJKJKLReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        ExactAlarmScheduler.instance.fire();
    }
}
