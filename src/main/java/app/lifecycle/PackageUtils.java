/*
 * Reads version name and code from PackageManager and finds the current process name by matching
 * its pid among running processes. Lookups that fail with NameNotFoundException print the stack
 * trace and fall back to null for names or -1 for codes, so callers must check those values.
 */
package app.lifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {

    public static String getVersionName(Context context, String packageName) {
        // The package name match ignores case; the own package goes through the single-argument
        // overload.
        if (context.getPackageName().equalsIgnoreCase(packageName)) {
            return getVersionName(context);
        }

        String verName = null;
        PackageManager pckMan = context.getPackageManager();
        try {
            PackageInfo packInfo = pckMan.getPackageInfo(packageName, 0);
            if (null != packInfo) {
                verName = packInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static int getVersionCode(Context context, String packageName) {
        // Only the app's own package is looked up; any other name, even an installed one, yields
        // -1 at once.
        if (!context.getPackageName().equalsIgnoreCase(packageName)) {
            return -1;
        }
        int verCode = -1;
        PackageManager pckMan = context.getPackageManager();
        try {
            PackageInfo packInfo = pckMan.getPackageInfo(packageName, 0);
            if (null != packInfo) {
                // Uses the int versionCode field of PackageInfo.
                verCode = packInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // Returns the name of the first entry whose pid equals this process's pid, or null when
        // none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Same lookup as the two-argument overload, always for the context's own package.
     */
    public static String getVersionName(Context context) {
        String verName = null;
        PackageManager pckMan = context.getPackageManager();
        try {
            PackageInfo packInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
            if (null != packInfo) {
                verName = packInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}
