/*
 * Builds share intents and checks whether an app package is installed, using the shared
 * application context from AppContext. createShareIntent wraps a file path in a URI that fits the
 * running Android version, attaches it as a video stream and returns a chooser.
 */
package app.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.core.AppContext;

import java.io.File;

public class IntentUtil {
    /**
     * The result depends only on whether getPackageInfo returns info. A NameNotFoundException is
     * logged, leaves packageInfo null and so gives false.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()){

        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 生成分享视频的 intent。
     *
     * @param path 视频路径。
     * @param packageName 目标应用包名。
     * @param title 对话框标题。
     */
    public static Intent createShareIntent(String path, String packageName, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");

        Uri uri;
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContext.getInstance().getContext(),
                    "com.iosclip.galrono.movieapple.videostar.imoviemaker.phone.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // packageName must not be null. An empty name leaves the chooser open to every app that
        // accepts video.
        if (!packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        return Intent.createChooser(intent, title);
    }

}
