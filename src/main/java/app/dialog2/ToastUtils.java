/*
 * Shows toasts centered on screen by delegating to app.toast.ToastUtils, with the short duration
 * unless one is given.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;


public class ToastUtils {
    public static void showToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        app.toast.ToastUtils.showWithGravity(context, message, duration, Gravity.CENTER);
    }
}
