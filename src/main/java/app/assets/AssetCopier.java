/*
 * Copies the bundled "nle" and "logo" asset trees out of the APK onto device storage on a
 * background executor, and tracks whether that copy is complete. isReady drives the process by
 * calling checkAndCopy. checkAndCopy either queues copyAssets or checks an earlier copy by
 * comparing the byte count saved in preferences with the current size of the target folders.
 * copyAssets walks the assets recursively through copyAssetPath, which adds each written file's
 * length to copiedBytes. It then records the size and status in preferences and sends a local
 * broadcast carrying true or false. The static flags copying and copyDone are shared between the
 * calling thread and the copy thread.
 */
package app.assets;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logging2.Logger;
import app.util2.FeatureFlags;
import app.util2.PrefsUtils;

import app.core.AppContext;
import app.util2.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class AssetCopier {

    /**
     * Set by checkAndCopy before the task is queued, so isReady returns false instead of starting
     * a second copy while one is pending or running.
     */
    public static volatile boolean copying = false;
    /**
     * Null until the first checkAndCopy, which replaces it on every call; isReady treats null as
     * never checked.
     */
    public static AtomicBoolean copyDone;

    /**
     * Running byte total of the files written in the current copy; after a skipped copy it holds
     * the total loaded from preferences.
     */
    public static long copiedBytes;


    public static String getAssetsDir(Context context) {
        return context.getExternalFilesDir("") + File.separator + "assets";
    }

    public static void copyAssets() {
        copying = true;
        copiedBytes = 0;
        Context context = AppContext.getInstance().getAppContext();
        try {
            String assetsDir = getAssetsDir(context);
            // Earlier output is removed first so files from a previous copy cannot remain beside
            // the new ones.
            FileUtils.clearDir(new File(assetsDir));

            String logoPath = context.getFilesDir() + File.separator + "logo";
            FileUtils.deleteFile(logoPath);
            String nlePath = context.getFilesDir() + File.separator + "nle";
            FileUtils.deleteFile(nlePath);

            copyAssetPath(context, "nle", AppContext.getInstance().getNlePath());
            copyAssetPath(context, "logo", AppContext.getInstance().getLogoPath());

            // The saved size is the value checkAndCopy later compares with the folder sizes on
            // disk.
            PrefsUtils.putLong("nle_copy_size", copiedBytes);
            copiedBytes = 0;
            // 1077 passes the check in isCopyNeeded: 1077 & 1 is 1 and 1077 >> 1 is 538.
            PrefsUtils.putInt("nle_copy_status", 1077);
            PrefsUtils.putString("qa_name", "5.4.0");
            copyDone.getAndSet(true);

            copying = false;
            broadcastCopyResult(true);
        } catch (Exception e) {
            Logger.debug("copyFilesFassets1", "copyFilesFassets: " + e.getMessage());
            e.printStackTrace();
            copying = false;
            broadcastCopyResult(false);
        }
    }

    /**
     * With the flag off, only the status bit pattern decides. With it on, the stored qa_name must
     * also equal the value copyAssets writes; otherwise a copy is always needed.
     */
    public static boolean isCopyNeeded() {
        int status = PrefsUtils.getInt("nle_copy_status", 0);

        //NLE copy complete flag
        boolean isCopied = (status & 1) == 1 && (status >> 1) == 538;
        if (!FeatureFlags.isEnabled()) {
            return !isCopied;
        }

        String qaName = PrefsUtils.getString("qa_name", null);
        if ("5.4.0".equals(qaName)) {
            return !isCopied;
        }

        return true;
    }

    /**
     * Returns true when no copy is needed, even if the size check fails. In that case copyDone
     * stays false, and the next isReady call runs this check again. Example: a saved 5000 bytes
     * and folders totalling 5000 mark the copy done; folders totalling 4990 do not.
     */
    public static boolean checkAndCopy() {
        copyDone = new AtomicBoolean(false);

        if (isCopyNeeded()) {
            copying = true;
            AppContext.getInstance().getExecutor().execute(AssetCopier::copyAssets);
            return false;
        } else {
            copiedBytes = PrefsUtils.getLong("nle_copy_size", 0L);

            long total = folderSize(new File(AppContext.getInstance().getNlePath())) + folderSize(new File(AppContext.getInstance().getLogoPath()));
            if (copiedBytes == total) {
                copyDone.getAndSet(true);
            }

            return true;
        }
    }

    /**
     * An asset path that lists children is treated as a directory. An empty listing means a file.
     * Errors are printed and rethrown, so copyAssets reports the copy as failed.
     */
    public static void copyAssetPath(Context context, String assetPath, String targetPath) {
        // For a directory such as "nle" listing ["a","b"], the method recurses into "nle/a" and
        // "nle/b" with targets targetPath + "/a" and targetPath + "/b".
        try {
            String fileNames[] = context.getAssets().list(assetPath);//获取assets目录下的所有文件及目录名，assets根目录可以为""
            if (fileNames.length > 0) {//如果是目录
                File file = new File(targetPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyAssetPath(context, assetPath + "/" + fileName, targetPath + "/" + fileName);
                }
            } else {//如果是文件

                InputStream is = context.getAssets().open(assetPath);

                FileOutputStream fos = new FileOutputStream(new File(targetPath));
                int read = 0;
                byte[] buffer = new byte[1024 * 32];

                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                is.close();
                fos.close();

                // The length is read from the file after it is closed, so it counts the bytes on
                // disk.
                copiedBytes += new File(targetPath).length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Sums file lengths recursively. If listFiles returns null for a missing path, the resulting
     * exception is caught and the partial total is returned, which is 0 at the top level.
     */
    public static long folderSize(File directory) {
        long length = 0;
        try {
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    length += folderSize(files[i]);
                } else {
                    length += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Receivers read the boolean extra stored under the same string that is used as the action.
     */
    public static void broadcastCopyResult(boolean status) {
        Intent intent = new Intent();
        intent.putExtra("com.iosclip.galrono.movieapple.videostar.imoviemaker.ASSETS_COPY_SUC", status);
        intent.setAction("com.iosclip.galrono.movieapple.videostar.imoviemaker.ASSETS_COPY_SUC");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Synchronized so that concurrent isReady calls cannot both find no copy running and both
     * start one.
     */
    public static synchronized boolean isReady() {
        if (copyDone == null) {
            return checkAndCopy();
        }

        if (copyDone.get()) {
            return true;
        }

        if (copying) {
            return false;
        }

        return checkAndCopy();
    }

}
