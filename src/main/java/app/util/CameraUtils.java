/*
 * Starts the system camera to record a video, then turns the result into a media resource record.
 * captureVideo stores a fresh random name in the static fileName, picks an output Uri by platform
 * level and launches the capture activity. buildResourceInfo resolves that Uri to a path, reads
 * its duration and copies fileName, so it must follow the matching captureVideo call.
 * getPathFromUri falls back to a path under the public DCIM folder.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.core.AppContext;
import app.logging2.Logger;
import app.media.audio.MediaLoader;
import app.toast.ToastUtils;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import java.io.File;
import java.util.UUID;

public class CameraUtils {

    public static String tag = "CameraUtils";

    public static int requestCode = 2;
    /**
     * Written by captureVideo and read by buildResourceInfo. A second capture started before the
     * first result is handled overwrites it.
     */
    public static String fileName;

    public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();

    public static Uri captureVideo(Activity context) {
        fileName = null;
        fileName = UUID.randomUUID() + ".mp4";
        File dir = new File(dcimDir);
        if (!dir.exists()) {
            boolean bool = dir.mkdirs();
            Logger.info(tag, " mkdirs " + bool);
        }

        File file = new File(dir, fileName);
        Uri uri = null;

        // From Android 10 the output is a new MediaStore row, and the DCIM file built above goes
        // unused. From Android 7 a FileProvider content Uri is used, and older versions use the
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Q
            uri = insertVideoUri(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0+
            uri = FileProvider.getUriForFile(context, "com.iosclip.galrono.movieapple.videostar.imoviemaker.phone.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Logger.info(tag, " getUriForFile " + uri);
        Intent intent = new Intent();

        // These grants let the camera app write to the content Uri passed in EXTRA_OUTPUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Quality 1 asks for high quality. The duration limit is in seconds, so recording stops at
        // ten minutes.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 600);
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // If no camera app is found, only a toast is shown. The Uri is still returned, and on
            // Android 10 the inserted row remains.
            ToastUtils.showShort(AppContext.getInstance().getContext(), "System camera not found!!!");
        }
        return uri;
    }

    public static MediaResourceInfo buildResourceInfo(Uri uri) {
        String videoPath = getPathFromUri(uri);
        String videoName = CameraUtils.fileName;

        // video duration
        long duration = MediaLoader.getMediaDuration(videoPath);

        MediaResourceInfo resourceInfo = new MediaResourceInfo();
        resourceInfo.type = 2;
        resourceInfo.duration = duration;
        resourceInfo.path = videoPath;
        resourceInfo.name = videoName;
        resourceInfo.endUs = duration;

        return resourceInfo;
    }

    /**
     * Inserts an empty row into the external video collection when external storage is mounted,
     * otherwise into the internal one. The result can be null if the insert fails.
     */
    public static Uri insertVideoUri(Context context) {
        Uri uri;
        ContentResolver resolver = context.getContentResolver();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ContentValues values = new ContentValues();
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = resolver.insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }

    public static String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        String realPath = null;
        String scheme = uri.getScheme();
        if (scheme == null)
            realPath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) realPath = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content Uris, the path comes from the DATA column of the first row. An empty
            // cursor or a missing column leaves it null.
            Cursor cursor = AppContext.getInstance().getAppContext().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) realPath = cursor.getString(index);
                }
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(realPath) && uri != null) {
            String uriString = uri.toString();
            String fileName = uriString.substring(uriString.lastIndexOf("/"));
            File file = new File(dcimDir, fileName);
            if (file.exists()) {
                realPath = file.getAbsolutePath();
            } else {
                file = new File(dcimDir, fileName);
                realPath = file.getAbsolutePath();
            }
        }
        return realPath;
    }
}
