/*
 * Keeps one counter in the app's private preferences file, named after the package, that
 * countToShowDialog steps through 0, 1, 2, 3 and back to 0. RemotesMoreApp.processData reads it
 * and goes on only when the value is even.
 */
package com.m;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CountShowMoreApp {

    public static int getCount(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // An unset key reads as 0.
        return preferences.getInt("NUMER_DISSMISS", 0);
    }

    public static void setCount(Activity activity, int count) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("NUMER_DISSMISS", count);
        // commit writes synchronously, so a getCount straight after sees the new value.
        editor.commit();
    }

    public static void countToShowDialog(Activity mContext) {
        int countTmp = getCount(mContext);
        Log.e("Count: ", countTmp + "");

        // Below 3 the value goes up by one; 3 or any larger stored value resets to 0.
        if (countTmp < 3){
            countTmp =countTmp +1;
            setCount(mContext, countTmp);
        }else{
            Log.e("Count: ", countTmp + "else");
            countTmp = 0;
            setCount(mContext, countTmp);
        }

    }


}
