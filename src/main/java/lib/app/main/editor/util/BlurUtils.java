/*
 * A single guarded visibility toggle for the editor's blur overlay.
 */
package lib.app.main.editor.util;

import android.app.Activity;
import android.view.View;

/** Shows or hides the blurred backdrop laid over the editor while a dialog is open. */
public class BlurUtils {
    public static void setBlurVisible(Activity activity, View blurView, boolean visible) {
        // Nothing happens for a missing activity or view, or for an activity that is already
        // finishing. Hiding uses GONE, so the overlay takes no layout space.
        if (activity == null || activity.isFinishing() || blurView == null) {
            return;
        }
        blurView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
