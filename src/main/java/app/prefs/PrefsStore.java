/*
 * Wraps one private SharedPreferences file in a static field shared by all instances. init must
 * run first, because until then reads return null and writes are ignored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public final class PrefsStore {

    public static final PrefsStore INSTANCE = new PrefsStore();

    public static SharedPreferences prefs;

    public void init(@NonNull Context ctx) {
        prefs = ctx.getSharedPreferences("WGPSetting", Context.MODE_PRIVATE);
    }

    public String getString(@NonNull String key) {
        return prefs != null ? prefs.getString(key, null) : null;
    }

    public void putString(@NonNull String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor edited = editor.putString(key, value);
                if (edited != null) {
                    // apply updates the in-memory values at once and writes to disk
                    // asynchronously, without reporting failure.
                    edited.apply();
                }
            }
        }
    }
}
