/*
 * Callers keep the dialog that showLoading returns and later pass it to dismiss to close it.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;

import app.dialog2.LoadingDialog;

/** Shows and hides the app's loading dialog. */
public final class DialogHelper {
    /** Shows a loading dialog over activity (the message is not shown by this dialog); null when the activity is gone. */
    public static Dialog showLoading(Activity activity, String message) {
        // A finishing activity can no longer host a window, so no dialog is created and callers
        // must accept the null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(activity, true);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        // Null and already hidden dialogs are ignored, so the null from showLoading or a repeated
        // call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
