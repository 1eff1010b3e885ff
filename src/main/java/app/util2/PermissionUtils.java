/*
 * Checks runtime permissions through ContextCompat and narrows a list of permissions down to those
 * not granted.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * 检查权限
     *
     * @param permission 权限 Manifest.permission.ACCESS_NETWORK_STATE
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            //未授权
            isGranted = false;
        }
        return isGranted;
    }

    /**
     * 获取未授权的权限 如果未授权项为空，说明已经获取所有申请的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        // Keeps the input order and returns an empty array, not null, when every permission is
        // granted.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        String[] denied = new String[deniedPermissions.size()];
        for (int i = 0; i < deniedPermissions.size(); i++) {
            denied[i] = deniedPermissions.get(i);
        }
        return denied;
    }
}
