/*
 * Decides whether a system float window may be drawn and reports the answer through a ShowCallback
 * straight away, without opening any settings screen.
 */
package app.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Overlay permission checks for system float windows.
 */
public final class OverlayPermission {
    /** Devices whose ROM needs its own permission request below API 23; none are known here. */
    public static boolean isRestricted() {
        return false;
    }

    /** Reports at once whether the app may draw overlays (always true below API 23). */
    public static void request(Context context, ShowCallback callback) {
        // Overlay permission is granted at runtime only from API 23 (M). Older systems grant it at
        // install, so the version test comes first and Settings.canDrawOverlays is never reached
        // below M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
