/*
 * Sends debug-level messages to Android's log under the fixed tag FloatWindow.
 */
package app.floatwindow;

import android.util.Log;

public final class FloatLogger {
    public static void log(String msg) {
        Log.d("FloatWindow", msg);
    }
}
