/*
 * A static facade over one private SharedPreferences file. Every getter and setter resolves that
 * file anew through prefs(), which prefers AppContextProvider's context and falls back to the one
 * captured by getInstance. getInstance therefore has to run before any access only when the
 * provider has no context yet. Writes use apply, which updates memory at once and writes to disk
 * in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContextProvider;

/**
 * The app's key/value settings in one SharedPreferences file of the application. getInstance(Context)
 * binds it at startup; otherwise the static getters/setters use AppContextProvider's application.
 */
public final class PrefsUtils {
    public static final String FILE_NAME = "app_settings";
    /**
     * The instance has no fields of its own; all shared state is the static context.
     */
    private static final PrefsUtils instance = new PrefsUtils();
    private static Context context;

    public static synchronized PrefsUtils getInstance(Context ctx) {
        // Keeping the application context rather than the given one stops this static field from
        // holding an activity alive.
        context = ctx.getApplicationContext();
        return instance;
    }

    private static SharedPreferences prefs() {
        // The provider's context wins whenever it is non-null; the context bound by getInstance is
        // used only otherwise.
        Context c = AppContextProvider.getContext() != null ? AppContextProvider.getContext() : context;
        return c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer, Long, Float or String (any other value as its string). */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // The branches test disjoint types, so their order does not matter. A null value reaches
        // putString with null, which the editor treats as removing the key.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException, so each key
     * must keep one type across all callers.
     */
    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }
}
