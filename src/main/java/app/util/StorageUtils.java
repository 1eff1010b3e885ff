/*
 * Static helpers for device and app facts, media counts, links, e-mail and size formatting.
 * Several read the shared AppContext instead of taking a Context, so that context must be set up
 * first. sendFeedbackEmail chains the device getters into a version string and hands it to
 * sendEmail, which validates the address with isValidEmail; openUrl checks hasBrowser before
 * starting a viewer. The media counters query MediaStore and count only rows whose file path still
 * exists.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belnebex.R;

import androidx.core.app.NotificationManagerCompat;

import app.core.AppContext;
import app.util2.FileUtils;
import app.logging2.Logger;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageUtils {

    public static final String TAG = "z";

    /**
     * The cast truncates toward zero: at density 2.75, 10 dp is 27.5 px and returns 27.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }


    //Return current version code
    public static int getVersionCode() {
        // Looks up a fixed package name, not this app's own package (getAppPackageInfo uses that).
        // Returns -1 when that package is not installed.
        Context applicationContext = AppContext.getInstance().getAppContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo("com.iosclip.galrono.movieapple.videostar.imoviemaker",0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return packInfo.versionCode;
    }
    /**
     * Same package lookup as getVersionCode; returns an empty string when that package is missing.
     */
    public static String getVersionName() {
        Context applicationContext = AppContext.getInstance().getAppContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo("com.iosclip.galrono.movieapple.videostar.imoviemaker",0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packInfo.versionName;
    }

    /**
     * 返回手机品牌
     * @return like "HUAWEI"
     */
    public static String getBrand(){
        return Build.BRAND;
    }

    public static boolean areNotificationsEnabled(Context context) {
        boolean notificationsEnabled;
        // Uses a different check from API 26 (O) on. There, any importance other than none counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationsEnabled = NotificationManagerCompat.from(context).getImportance() != NotificationManagerCompat.IMPORTANCE_NONE;
        } else {
            notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return notificationsEnabled;
    }

    /**
     * 返回手机型号
     * @return like "VOG-TL00"
     */
    public static String getModel(){
        return Build.MODEL;
    }

    /**
     * 返回系统版本
     * @return like "8.0"
     */
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Width in pixels of the default display as reported by its metrics, returned as a double.
     */
    public static double getScreenWidth() {
        Context context = AppContext.getInstance().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * get current version
     * @return PackageInfo
     */
    public static PackageInfo getAppPackageInfo()
    {
        // Looks up this app's own package; returns null only when the lookup throws
        // NameNotFoundException.
        try {
            Context applicationContext = AppContext.getInstance().getAppContext();
            PackageManager pm = applicationContext.getPackageManager();
            return pm.getPackageInfo(applicationContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The context must be an Activity, since it is cast to get the window manager. From API 17 a
     * bar is reported when the real display height differs from the usable one, e.g. real 2340
     * against usable 2200. Earlier versions report a bar when the device has neither a permanent
     * menu key nor a back key.
     */
    public static boolean hasNavBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display d = windowManager.getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            return !(realDisplaySize.y == displaySize.y);
        } else {
            boolean hasMenuKey = ViewConfiguration.get((Activity)context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    @SuppressLint("StringFormatInvalid")
    public static void sendFeedbackEmail(Context context) {
        if (null == context) {
            return;
        }

        // With the getters' example values this yields "android:8.0-ver:540-HUAWEI:VOG-TL00"; the
        // ver part is -1 when the looked-up package is missing.
        String version = "android" + ":" + StorageUtils.getOsVersion() + "-"
                + "ver:" + StorageUtils.getVersionCode() + "-"
                + StorageUtils.getBrand() + ":" + StorageUtils.getModel();

        String address = context.getString(R.string.fa_inside_email_address);
        String subject = context.getString(R.string.fa_email_subject);
        // The email_content string takes the version string as its format argument.
        String body = context.getString(R.string.email_content, version);

        // Nothing opens when the configured address fails isValidEmail.
        sendEmail(context, address, subject, body);
    }

    public static boolean isOldVersion() {
        // True when the looked-up version code is below 538, which includes -1 for a missing
        // package.
        int standingVersion = 538;
        if (standingVersion > getVersionCode()) {
            return true;
        } else {
            return false;
        }
    }

    public static int getVideosCount(Context context) {
        int count = 0;
        if (context == null) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Any exception in the query or the loop, including one from a null cursor, is logged
            // and the count reached so far is returned; the finally block closes the cursor in
            // every case.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                // Rows whose DATA path no longer exists on disk are skipped.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String videoPath = cursor.getString(columnIndex);
                if (!FileUtils.exists(videoPath)) {
                    continue;
                }
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "getVideosCount: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static boolean hasBrowser(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.addCategory(Intent.CATEGORY_BROWSABLE);
        // Counts activities that can view a bare http URI in the browsable category; a null result
        // counts as none.
        Uri uri = Uri.parse("http://");
        in.setData(uri);
        int flagsForResolve = PackageManager.GET_INTENT_FILTERS;
        List<ResolveInfo> info = manager.queryIntentActivities(in, flagsForResolve);
        return (info == null ?  0 : info.size()) > 0;
    }

    public static int getImagesCount(Context context) {
        int count = 0;
        if (context == null) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Same pattern as getVideosCount, over images sorted by bucket name.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String imagePath = cursor.getString(columnIndex);
                if (!FileUtils.exists(imagePath)) {
                    continue;
                }
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "getImagesCount: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static boolean openUrl(Context context, String url) {
        // A null context or an empty URL returns false without a toast.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        // The new-task flag allows starting from a non-activity context. Returns true only when an
        // activity was started; otherwise a toast is shown and false is returned.
        if (StorageUtils.hasBrowser(context)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
            return true;
        } else {
            Toast.makeText(context, R.string.no_browser, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    public static String formatFileSize(long fileS) {
        // The size is always expressed in GB with two decimals. At 1 GB or more "###.00" is used,
        // so 1610612736 bytes gives 1.50G. Below that "0.00" keeps the leading zero, so 536870912
        // bytes gives 0.50G, and sizes under about 5 MB show 0.00G.
        int GB = 1024 * 1024 * 1024;
        StringBuffer fileSizeStr = new StringBuffer();
        if (fileS >= GB ) {
            DecimalFormat df = new DecimalFormat("###.00");
            fileSizeStr.append(df.format((double) fileS / GB)).append("G");
        }  else {
            DecimalFormat df = new DecimalFormat("0.00");
            fileSizeStr.append(df.format((double) fileS / GB)).append("G");
        }
        return fileSizeStr.toString();
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Accepts optional surrounding whitespace, then a local part of word characters with dot-
        // or hyphen-joined segments. The domain is alphanumeric labels joined by hyphens or dots,
        // ending in a letters-only suffix. "a.b@x-y.com" matches; "a@b" does not, lacking a dotted
        // suffix.
        Pattern pattern = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean sendEmail(Context context, String address, String subject, String text) {
        if (context == null || !StorageUtils.isValidEmail(address)) {
            return false;
        }

        // ACTION_SENDTO with a mailto URI limits resolution to e-mail apps; subject and body
        // extras are added only when non-empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        Uri addressUri = Uri.parse("mailto:" + address);
        intent.setData(addressUri);
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Checked before starting, so a device without a mail app gets a toast and false instead
        // of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            Toast.makeText(context, R.string.no_email, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Application label as loaded through the package manager.
     */
    public static String getAppName() {
        Context context = AppContext.getInstance().getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Usable bytes on primary external storage; if the call throws, falls back to 1000 MiB
     * (1,048,576,000 bytes).
     */
    public static long getAvailableStorage() {
        try {
            return Environment.getExternalStorageDirectory().getUsableSpace();
        } catch (Exception e) {
            return 1000 * 1024 * 1024;
        }
    }

    /**
     * Bitrate in kbit/s times milliseconds gives bits, dividing by 8 gives bytes, and the factor
     * 1.1 adds a 10% margin: 1000 kbps for 10000 ms gives 1,375,000 bytes. The arithmetic is done
     * in float, so the result is approximate.
     */
    public static long estimateSize(int bitrateKbps, long videoDurMs) {
        long sizeEstimate = (long) (bitrateKbps * 1.1f * videoDurMs / 8);
        return sizeEstimate;
    }
}
