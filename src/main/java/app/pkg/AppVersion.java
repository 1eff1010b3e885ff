/*
 * Looks up the running app's own version name through the package manager, and returns null when
 * the package info is missing or the lookup fails.
 */
package app.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.log.WgpLogger;

/**
 * @description: 应用版本查询类
 */

public final class AppVersion {

    public static final AppVersion INSTANCE = new AppVersion();

    public String getVersionName(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi != null ? pi.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged as an error and then falls through to the null return
            // below.
            WgpLogger.INSTANCE.error(e.toString());
        }

        return null;
    }
}
