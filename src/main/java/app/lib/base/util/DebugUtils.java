/*
 * Reads the debuggable bit of the running application's ApplicationInfo flags.
 */
package app.lib.base.util;

import android.content.pm.ApplicationInfo;

import app.core.AppContext;

/** Debug build check: the application is debuggable. */
public class DebugUtils {
    public static boolean isDebug() {
        // FLAG_DEBUGGABLE is one bit of flags, so it is masked out rather than compared with
        // equality.
        return (AppContext.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
