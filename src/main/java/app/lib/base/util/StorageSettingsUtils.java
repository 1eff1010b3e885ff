/*
 * Opens a system settings screen, preferring the internal storage page.
 */
package app.lib.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/** Opens the system's storage settings so the user can free space. */
public class StorageSettingsUtils {
    public static void openStorageSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
