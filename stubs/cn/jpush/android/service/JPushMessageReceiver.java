// Stand-in for JPush's JPushMessageReceiver (not served): a receiver that ignores every broadcast.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Broadcasts are dropped here, while JPush's receiver hands each one to the matching
     * overridable callback method.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
