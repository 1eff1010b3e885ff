package app.editor.main.common.popup.guide;

import android.app.Activity;
import android.content.DialogInterface;

import app.dialog.version.NewFeatureDialog;
import app.util2.PrefsUtils;

/**
 * Shows the "what's new" guide once per app version; the listener runs when it is closed, or at
 * once when there is nothing to show.
 */
public class GuideDialogManager {
    public static final String KEY = "key_guide_version";
    public static final GuideDialogManager instance = new GuideDialogManager();

    public static GuideDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity, DialogInterface.OnDismissListener listener) {
        int version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            version = 0;
        }
        if (activity.isFinishing() || PrefsUtils.getInt(KEY, -1) == version) {
            listener.onDismiss(null);
            return;
        }
        PrefsUtils.putInt(KEY, version);
        new NewFeatureDialog(activity, listener).show();
    }
}
