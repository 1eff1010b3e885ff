/*
 * Returns false only when the device model equals the one listed model.
 */
package app.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isNotBlockedModel() {
        return !"SM-N950U".equals(Build.MODEL);
    }

}
