/*
 * A thin singleton that forwards home's guide request to VersionFeatureManager, passing the
 * activity and the dismiss listener unchanged. Whether anything is shown is decided there.
 */
package app.editor.main.common.popup.guide;

import android.app.Activity;
import android.content.DialogInterface;

import app.dialog.version.VersionFeatureManager;

/**
 * Home's "what's new" guide: VersionFeatureManager shows it once per version that has feature
 * text; the listener runs when it is closed, or at once when there is nothing to show.
 */
public class GuideDialogManager {
    public static final GuideDialogManager instance = new GuideDialogManager();

    public static GuideDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity, DialogInterface.OnDismissListener listener) {
        // show returns nothing, so a caller learns the outcome only through the listener.
        VersionFeatureManager.getInstance().showIfNeeded(activity, listener);
    }
}
