package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor opens the private "config" file, so keys share one namespace with any other code
 * using "config".
 */
public class PreferenceUtil {
    public static boolean getBoolean2(Context context, String key, boolean b) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean(key, b);
    }

    public static void putBoolean2(Context context, String key, boolean b) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks the calling thread until the disk write
        // finishes.
        sp.edit().putBoolean(key, b).commit();
    }

    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putString2(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }
}
