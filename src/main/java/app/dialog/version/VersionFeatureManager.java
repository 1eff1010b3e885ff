/*
 * Decides once per app version code whether to show a what's-new dialog, and builds that dialog.
 * showIfNeeded compares the current version code with the last one stored in preferences and asks
 * getFeatureContent for the current version name's text. Only when that text exists does it call
 * show and store the new code. Otherwise it fires the dismiss listener itself, so the caller
 * continues the same way as after a dialog closes.
 */
package app.dialog.version;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.belnebex.R;

import app.core.AppContext;
import app.util.StorageUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class VersionFeatureManager {

    private static final String PRE_KEY_VERSION_FEATURE_FLAG = "version_feature_flag";

    public static VersionFeatureManager instance;

    public VersionFeatureManager(){

    }

    /**
     * The second null check inside the class lock keeps two threads that both passed the first
     * check from each creating an instance.
     */
    public static VersionFeatureManager getInstance() {
        if (instance == null) {
            synchronized (VersionFeatureManager.class) {
                if (instance == null) {
                    instance = new VersionFeatureManager();
                }
            }
        }

        return instance;
    }

    public void show(Activity activity,DialogInterface.OnDismissListener listener){
        String versionName = StorageUtils.getVersionName();
        String title = versionName + " " + activity.getString(R.string.version_features_update);
        String content = getFeatureContent(StorageUtils.getVersionName());
        NewFeatureDialog newFeatureDialog = new NewFeatureDialog(activity,listener);
        newFeatureDialog.setTexts(title,content);

        newFeatureDialog.show();

    }

    public final String getFeatureContent(String versionName){
        if (TextUtils.isEmpty(versionName))return null;

        List<String> features = new ArrayList<>();
        Context context = AppContext.getInstance().getContext();
        if (versionName.contains("5.0.9")){
            return context.getString(R.string.version_509_features_content);
        }
        return null;
    }

    public boolean showIfNeeded(Activity activity,DialogInterface.OnDismissListener listener){
        int newVersion = StorageUtils.getVersionCode();

        if (activity != null && newVersion > PrefsUtils.getInt(PRE_KEY_VERSION_FEATURE_FLAG,0)){
            final String content = getFeatureContent(StorageUtils.getVersionName());
            if (!TextUtils.isEmpty(content)){
                show(activity,listener);
                // The code is stored only after showing. For example, code 42 against a stored 0
                // shows the dialog once, and on later calls 42 > 42 fails.
                PrefsUtils.putInt(PRE_KEY_VERSION_FEATURE_FLAG,newVersion);
                return true;
            }

        }
        if (listener != null)listener.onDismiss(null);
        return false;
    }
}
