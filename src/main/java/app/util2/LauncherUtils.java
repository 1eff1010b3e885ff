/*
 * Finds facts about the home screen app: its package name through the HOME intent, and a content
 * provider authority found by scanning installed packages for a provider guarded by the launcher
 * settings permission, cached in a static field. isNotRestrictedBrand checks the device brand
 * against a fixed list.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class LauncherUtils {

    public static String launcherAuthority;


    /**
     * A non-empty authority is kept for later calls; an empty result is not cached, so a failed
     * lookup repeats the package scan on each call.
     */
    public static String getLauncherAuthority(Context context) {
        if (TextUtils.isEmpty(launcherAuthority)) {
            launcherAuthority = findAuthorityByPermission(context,
                    "com.android.launcher.permission.READ_SETTINGS");
        }
        return launcherAuthority;
    }


    public static String getLauncherPackageName(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(home, 0);
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                //有的手机这里取到的是 android
                if (activityInfo.packageName.equals("android")) {
                    // Callers thus get "" both when nothing resolves and when the system package
                    // answers.
                    return "";
                }
                return resolveInfo.activityInfo.packageName;
            }
        }
        return "";
    }

    public static String findAuthorityByPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            // Returns the first provider, in package-manager order, whose read or write permission
            // equals the given one; any exception ends the search with "".
            List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(8);
            if (packlist == null) {
                return "";
            }
            for (int i = 0; i < packlist.size(); ++i) {
                PackageInfo pak = packlist.get(i);
                if (pak.providers != null) {
                    for (ProviderInfo provider : pak.providers) {
                        if (permission.equals(provider.readPermission)
                                || permission.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * False for each of the six brand names listed, compared ignoring case; true for every other
     * brand.
     */
    public static boolean isNotRestrictedBrand() {
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return false;
        }
        if (brand.equalsIgnoreCase("HONOR")) {
            return false;
        }
        if (brand.equalsIgnoreCase("Xiaomi")) {
            return false;
        }
        if (brand.equalsIgnoreCase("Redmi")) {
            return false;
        }
        if (brand.equalsIgnoreCase("OPPO")) {
            return false;
        }
        return !brand.equalsIgnoreCase("Realme");
    }

}
