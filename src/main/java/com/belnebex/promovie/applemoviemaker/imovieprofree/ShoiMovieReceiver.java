/*
 * Sets the launcher-shortcut preference flag to true when it receives a broadcast whose action
 * equals one fixed string, and ignores a null intent or any other action.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging2.Logger;
import app.util2.PrefsUtils;

public class ShoiMovieReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null && "com.iosclip.galrono.movieapple.videostar.imoviemaker.ShortcutsReceiver.SUC_ACTION".equals(intent.getAction())){
            Logger.log("1718test","ShortcutsReceiver suc");
            PrefsUtils.putBoolean("key_launcher_shortcuts",true);
        }
    }
}
