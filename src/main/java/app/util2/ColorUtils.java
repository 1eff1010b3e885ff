/*
 * Looks up dimensions, drawables, strings and colors by resource id through one application
 * Context that init stores in a static field, so init must run before any getter returns real
 * values. Each getter treats id -1 as no resource. On that id, on a missing context, or on a
 * logged Resources.NotFoundException, it returns a fallback: 0, null, an empty string or the
 * caller's default color. getFormattedString and its two aliases build on getString.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ColorUtils {
    public static final String TAG = "l";
    public static Context appContext;

    public static void init(Context context) {
        // Storing the application context means the static field does not refer to the caller's
        // Activity or Service directly.
        appContext = context.getApplicationContext();
    }

    public static float getDimension(int id) {
        if (id == -1) {
            return 0;
        }

        if (appContext != null) {
            try {
                return appContext.getResources().getDimension(id);
            } catch (Resources.NotFoundException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
        }

        return 0;
    }

    public static int getDimensionPixels(int id) {
        if (id == -1) {
            return 0;
        }
        if (appContext != null) {
            try {
                float size = appContext.getResources().getDimension(id);
                // Rounds to the nearest pixel instead of truncating: 10.4 becomes 10 and 10.5
                // becomes 11.
                return (int) (size + 0.5f);
            } catch (Resources.NotFoundException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
        }
        return 0;
    }

    public static Drawable getDrawable(int id) {
        if (id == -1) {
            return null;
        }

        if (appContext != null) {
            try {
                return appContext.getResources().getDrawable(id);
            } catch (Resources.NotFoundException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
        }
        return null;
    }

    public static String getString(int id) {
        if (id == -1) {
            return "";
        }

        if (appContext != null) {
            try {
                return appContext.getResources().getString(id);
            } catch (Resources.NotFoundException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
        }

        return "";
    }

    public static Resources getResources() {
        // Unlike the other getters this has no fallback, so init must have run first.
        return appContext.getResources();
    }

    public static int getColor(int colorResId) {
        // A missing color comes back as -1, which as an ARGB int is opaque white.
        return getColorOrDefault(colorResId, -1);
    }

    public static int getColorOrDefault(int colorResId, int defaultColor) {
        if (colorResId == -1) {
            return defaultColor;
        }

        if (appContext != null) {
            try {
                return appContext.getResources().getColor(colorResId);
            } catch (Resources.NotFoundException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
        }

        return defaultColor;
    }

    public static String getFormattedString(int formatResId, Object... formatArgs) {
        String formatString = getString(formatResId);
        // When the id is -1 or cannot be resolved, the format string is empty, so the result is an
        // empty string whatever the arguments.
        return String.format(formatString, formatArgs);
    }

    // other names callers use for the getters above
    public static Context getContext() { return appContext; }
    public static String format(int formatResId, Object... formatArgs) { return getFormattedString(formatResId, formatArgs); }
    public static String formatString(int formatResId, Object... formatArgs) { return getFormattedString(formatResId, formatArgs); }
}
