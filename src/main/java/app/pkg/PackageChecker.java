/*
 * Answers availability checks: whether a package is installed and enabled, and whether the JPush
 * classes can be loaded. isReady combines a constant true with the enabled check of one fixed
 * package name, so its result is just that check's result. isPushAvailable ignores its context.
 */
package app.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

public final class PackageChecker {

    public static final PackageChecker INSTANCE = new PackageChecker();

    public boolean isPackageEnabled(Context context, String pkg) {
        boolean enable = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
            // An installed but disabled app yields false, and a missing one also yields false
            // through the catch below.
            enable = info.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            enable = false;
        }

        return enable;
    }

    public boolean isJPushPresent() {
        try {
            // Touching the class literal forces the class to resolve, which raises
            // NoClassDefFoundError when the library is absent at run time.
            JPushInterface.class.getClass();
        } catch (NoClassDefFoundError e) {
            return false;
        }
        return true;
    }

    public boolean isTargetAppEnabled(Context context) {
        return isPackageEnabled(context, "com.zenrorix.asdasdd.fsdfsd");
    }

    public boolean isAlwaysEnabled() { return true; }

    public boolean isPushAvailable(@NonNull Context context) {
        return isJPushPresent();
    }

    public boolean isReady(@NonNull Context context) {
        return isAlwaysEnabled() && isTargetAppEnabled(context);
    }
}
