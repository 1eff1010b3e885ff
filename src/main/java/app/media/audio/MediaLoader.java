/*
 * Reads the device media store into MediaResourceInfo entries, groups images and videos into
 * AlbumItem buckets, writes solid-color PNG slides, and probes files with MediaMetadataRetriever
 * and MediaExtractor to judge whether audio or video can be used. The album loaders fill a
 * caller-supplied map keyed by bucket name plus one all-items album; the getAll methods create
 * both and return the all-items album first, then the buckets. Audio loaders flag entries as
 * damaged when isAudioSupported rejects them, and that check fills the shared static
 * audioMimeTypes set on first use. isVideoSupported and getMediaDuration both read metadata
 * through extractMetadata.
 */
package app.media.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.core.AppContext;
import app.util2.FileUtils;
import app.util2.StreamUtils;
import app.logging2.Logger;
import app.config.StorageDirs;
import e.e.a.e.l.model.AlbumItem;
import app.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MediaLoader {

    public static final String TAG = MediaLoader.class.getSimpleName();
    /**
     * Projection for the two image loaders, which read each of these four columns by name;
     * dropping one makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static final String[] imageColumns = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE
    };
    /**
     * Projection for loadVideos; DURATION is used both as the length filter and as the stored
     * duration.
     */
    public static final String[] videoColumns = {
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE
    };

    /**
     * Walks all external images newest first, by DATE_ADDED descending, and skips rows whose DATA
     * path no longer exists on disk. Each kept image goes into imageAlbum and into the album for
     * its BUCKET_DISPLAY_NAME, which is created and registered the first time that name appears.
     * The same MediaResourceInfo object therefore sits in two albums. A null cursor leaves both
     * arguments untouched.
     */
    public static void loadImages(Map<String, AlbumItem> albumList, AlbumItem imageAlbum) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if(!FileUtils.exists(path)) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                MediaResourceInfo f = new MediaResourceInfo();
                f.setType(MediaResourceInfo.TYPE_IMAGE);
                // Fixed value, because images carry no length of their own; loadVideos stores the
                // DURATION column here instead.
                f.setDuration(5000);
                f.setPath(path);
                f.setName(name);
                f.setMimeType(mimeType);

                imageAlbum.addAlbumFile(f);
                // A null bucket name is a valid HashMap key, so all images without a bucket name
                // are grouped under one null-keyed album.
                AlbumItem album = albumList.get(bucketName);
                if (album != null) {
                    album.addAlbumFile(f);
                } else {
                    album = new AlbumItem();
                    album.setBucketName(bucketName);
                    album.addAlbumFile(f);
                    albumList.put(bucketName, album);
                }
            }
            cursor.close();
        }
    }

    /**
     * Same as loadImages, but paths ending in lowercase ".gif" are dropped before the existence
     * check. The comparison is case-sensitive, so "a.GIF" is still kept.
     */
    public static void loadImagesWithoutGif(Map<String, AlbumItem> albumList, AlbumItem imageAlbum) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if(path.endsWith(".gif")) {
                    continue;
                }
                if(!FileUtils.exists(path)) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                MediaResourceInfo f = new MediaResourceInfo();
                f.setType(MediaResourceInfo.TYPE_IMAGE);
                f.setDuration(5000);
                f.setPath(path);
                f.setName(name);
                f.setMimeType(mimeType);
                imageAlbum.addAlbumFile(f);
                AlbumItem album = albumList.get(bucketName);
                if (album != null) {
                    album.addAlbumFile(f);
                } else {
                    album = new AlbumItem();
                    album.setBucketName(bucketName);
                    album.addAlbumFile(f);
                    albumList.put(bucketName, album);
                }
            }
            cursor.close();
        }
    }

    /**
     * Video counterpart of loadImages. It queries external videos newest first, skips missing
     * files and clips shorter than 500, and stores the DURATION value as the entry's duration.
     */
    public static void loadVideos(Map<String, AlbumItem> albumList, AlbumItem videoAlbum) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if(!FileUtils.exists(path)) {
                    continue;
                }
                //time > 500毫秒以上
                int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Example: a row with DURATION 480 is skipped, while one with 500 is kept.
                if(time < 500) {
                    continue;
                }

                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                MediaResourceInfo f = new MediaResourceInfo();
                f.setType(MediaResourceInfo.TYPE_VIDEO);
                f.setPath(path);
                f.setName(name);
                f.setDuration(time);
                f.setMimeType(mimeType);
                videoAlbum.addAlbumFile(f);
                AlbumItem album = albumList.get(bucketName);
                if (album != null) {
                    album.addAlbumFile(f);
                } else {
                    album = new AlbumItem();
                    album.setBucketName(bucketName);
                    album.addAlbumFile(f);
                    albumList.put(bucketName, album);
                }
            }
            cursor.close();
        }
    }

    /**
     * Compares the text after the last dot against four extensions, ignoring case. With no dot,
     * lastIndexOf gives -1, so the whole string is compared. For example, "photo.PNG" yields "PNG"
     * and matches, a bare "jpg" also matches, and "img.gif" does not.
     */
    public static boolean isImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String[] supportedFormat = {"jpg", "jpeg", "png", "webp"};
        String format = path.substring(path.lastIndexOf(".") + 1);
        for (String s : supportedFormat) {
            if (format.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Lists all external audio sorted by TITLE_KEY. The projection is null, so every column is
     * available. Rows whose file is missing or whose duration is under 1000 are skipped, and the
     * extension is cut from each display name. Any exception is printed and the entries gathered
     * so far are returned. The finally block closes the cursor on every path, including the early
     * return.
     */
    public static ArrayList<MediaResourceInfo> loadAudioFiles() {
        ArrayList<MediaResourceInfo> resourceList = new ArrayList<>();
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if(!FileUtils.exists(path)) {
                        continue;
                    }
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    if(duration < 1000) {
                        continue;
                    }
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                    // Cuts at the last dot: "song.live.mp3" becomes "song.live", and a name like
                    // ".mp3" becomes an empty string.
                    if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") >= 0) {
                        name = name.substring(0, name.lastIndexOf("."));
                    }
                    MediaResourceInfo f = new MediaResourceInfo();
                    f.setType(MediaResourceInfo.TYPE_MUSIC);
                    f.setPath(path);
                    f.setName(name);
                    f.setMimeType(mimeType);
                    f.setDuration(duration);
                    // isAudioSupported opens each file whose mime type is in its set, so this scan
                    // creates one retriever per such row.
                    f.setIsDamaged(!isAudioSupported(mimeType, path));
                    resourceList.add(f);
                }
                return resourceList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resourceList;
    }

    /**
     * Builds one MediaResourceInfo per palette entry. Each is backed by a 1280x720 PNG filled with
     * that ARGB int and named by the int's decimal text; for example, -1 becomes color/-1.png
     * under the app's external files directory. Existing files are reused rather than redrawn. Any
     * exception is logged and the list built so far is returned, so a failure partway through
     * yields a shorter list.
     */
    public static ArrayList<MediaResourceInfo> createColorImages() {
        ArrayList<MediaResourceInfo> list = new ArrayList<>();
        Context context = AppContext.getInstance().getContext();
        long start = System.currentTimeMillis();
        int[] colors = {
                -1,         //纯白
                -2500135,   //浅灰
                -5723992,
                -11250604,
                -13421773,
                -14277082,  //深灰
                -6094848,
                -65536,
                -43776,
                -29696, //橙色
                -23808,
                -25009, //浅橙
                -12439, //浅黄
                -256,
                -107,
                -3342545,
                -7667968,
                -16727803,
                -16017354,
                -16752098,
                -16758210,
                -10431616,
                -9708289,
                -16661505,
                -16741633,
                -16750849,
                -16761157,
                -16766287,
                -12255007,
                -12451712,
                -10747726, //紫色
                -6408449,
                -4325145,
                -3538782,
                -49447, //粉色
                -53388,
                -37999,
                -29256,
                -8820409,
                -9948416,
                -12574976,
        };

        File file = null;

        // 创建目录
        String dir = context.getExternalFilesDir("") + File.separator + "color";

        // mkdir creates only the last directory level and its result is not checked; a failed
        // creation shows up later as an exception from FileOutputStream.
        file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        //创建.nomedia文件，隐藏目录中存放的图片
        FileUtils.createFile(dir + File.separator + ".nomedia");

        FileOutputStream fOut = null;
        try {
            //新建一个纯色图片
            Bitmap bitmapOrg;

            for (int color : colors) {
                File newFile = new File(new StringBuffer(dir).append(File.separator).append(color).append(".png").toString());
                MediaResourceInfo f = new MediaResourceInfo();
                // The existence check is made per file, so adding a color to the array creates
                // only that color's PNG.
                if (!newFile.exists()) {
                    bitmapOrg = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);//设万图片的大小
                    bitmapOrg.eraseColor(color);
                    // Each stream is closed inside the loop. The closeQuietly in finally only has
                    // an effect when compress or flush throws before close runs.
                    fOut = new FileOutputStream(newFile);
                    bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                }
                // The entry is built and added whether the PNG was just written or already
                // existed.
                f.setType(MediaResourceInfo.TYPE_COLOR);
                f.setDuration(5000);
                f.setPath(newFile.getAbsolutePath());
                f.setName(color + "");
                list.add(f);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception == " + Log.getStackTraceString(e));
        } finally {
            StreamUtils.closeQuietly(fOut);
        }
        return list;
    }

    /**
     * Same procedure as createColorImages with a shorter palette, writing into the same color
     * directory. Colors present in both arrays, such as -1, share one file.
     */
    public static ArrayList<MediaResourceInfo> createBasicColorImages() {
        ArrayList<MediaResourceInfo> list = new ArrayList<>();
        Context context = AppContext.getInstance().getContext();
        long start = System.currentTimeMillis();
        int[] colors = {
                -1,         //纯白
                -8158333,
                -9914691,
                -6712361,
                -1537664,
                -868216, //浅橙
                -6111520,
                -16777216,
        };

        File file = null;

        // 创建目录
        String dir = context.getExternalFilesDir("") + File.separator + "color";

        file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        //创建.nomedia文件，隐藏目录中存放的图片
        FileUtils.createFile(dir + File.separator + ".nomedia");

        FileOutputStream fOut = null;
        try {
            //新建一个纯色图片
            Bitmap bitmapOrg;

            for (int color : colors) {
                File newFile = new File(new StringBuffer(dir).append(File.separator).append(color).append(".png").toString());
                MediaResourceInfo f = new MediaResourceInfo();
                if (!newFile.exists()) {
                    bitmapOrg = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);//设万图片的大小
                    bitmapOrg.eraseColor(color);
                    fOut = new FileOutputStream(newFile);
                    bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                }
                f.setType(MediaResourceInfo.TYPE_COLOR);
                f.setDuration(5000);
                f.setPath(newFile.getAbsolutePath());
                f.setName(color + "");
                list.add(f);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception == " + Log.getStackTraceString(e));
        } finally {
            StreamUtils.closeQuietly(fOut);
        }
        return list;
    }

    /**
     * Lists audio whose DATA path starts with the extract-audio directory, using a LIKE prefix
     * pattern, sorted by path descending. Unlike loadAudioFiles, it applies no minimum duration,
     * and each entry also gets a play range from 0 to its duration.
     */
    public static ArrayList<MediaResourceInfo> loadAppAudioFiles() {
        ArrayList<MediaResourceInfo> resourceList = new ArrayList<>();
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        Cursor cursor = null;
        try {

            String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            String[] selectionArgs = new String[]{StorageDirs.extractAudioDir() + "%"};
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    selection, selectionArgs, MediaStore.Audio.Media.DATA + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if(!FileUtils.exists(path)) {
                        continue;
                    }
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                    if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") >= 0) {
                        name = name.substring(0, name.lastIndexOf("."));
                    }
                    MediaResourceInfo f = new MediaResourceInfo();
                    f.setType(MediaResourceInfo.TYPE_MUSIC);
                    f.setPath(path);
                    f.setName(name);
                    f.setMimeType(mimeType);
                    f.setDuration(duration);
                    f.setStartUs(0);
                    // endUs receives the raw DURATION column value, with no unit conversion in
                    // this method.
                    f.setEndUs(duration);
                    f.setIsDamaged(!isAudioSupported(mimeType, path));
                    resourceList.add(f);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resourceList;
    }

    /**
     * Decides in two stages whether a video can be used. First, metadata supplies width, height
     * and mime type, and the file is rejected when both sides exceed waterMark and the type is not
     * video/mp4. Then MediaExtractor finds the first video track and accepts AVC, or also HEVC
     * when StorageUtils.isOldVersion is false. A file with no video track, or one the extractor
     * cannot open, yields false.
     */
    public static boolean isVideoSupported(int waterMark, String videoPath) {
        boolean result = false;
        long start = System.currentTimeMillis();
        Integer[] metadataKeys = new Integer[] {
                //MIME类型
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
                //视频宽度
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                //视频高度
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        HashMap<Integer, String> metadataMap = extractMetadata(videoPath, metadataKeys);
        // A null map skips the size check and leaves the decision to the extractor.
        if(metadataMap != null) {
            try {
                // A missing key gives null, and parseInt(null) throws NumberFormatException, which
                // rejects the file. Example: with waterMark 720, a 1920x1080 video/quicktime file
                // returns false, while a 640x480 file of the same type moves on to the track
                // check.
                int videoWidth = Integer.parseInt(metadataMap.get(metadataKeys[1]));
                int videoHeight = Integer.parseInt(metadataMap.get(metadataKeys[2]));
                boolean underWaterMark = videoWidth > waterMark && videoHeight > waterMark;
                String mimeType = metadataMap.get(metadataKeys[0]);
                if(underWaterMark && !isMp4MimeType(mimeType)) {
                    result = false;
                    return result;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            final int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose mime type starts with "video" is examined, and its
                // codec alone decides the result.
                if (mime.startsWith("video")) {
                    Logger.error("1718test", "耗时 == " + (System.currentTimeMillis() - start));
                    if(StorageUtils.isOldVersion()) {
                        return MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(mime);
                    } else {
                        return MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(mime)
                                || MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(mime);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "isSupportVideoEX fail == " + videoPath + ", log == " + Log.getStackTraceString(e));
            return false;
        } finally {
            // release runs on every path, including the returns inside the loop.
            extractor.release();
        }
        return false;
    }

    /**
     * Returns the all-images album first, then one album per bucket in HashMap iteration order,
     * which is unspecified. With no images, the list holds only the all-images album, with no
     * files added.
     */
    public static ArrayList<AlbumItem> getAllImageAlbums() {
        Context context = AppContext.getInstance().getContext();
        Map<String, AlbumItem> albumList = new HashMap<>();
        AlbumItem imageAlbum = new AlbumItem();
        imageAlbum.setBucketName(context.getString(R.string.album_all_images));
        MediaLoader.loadImages(albumList, imageAlbum);
        ArrayList<AlbumItem> imageAlbums = new ArrayList<>();
        imageAlbums.add(imageAlbum);
        for (Map.Entry<String, AlbumItem> entry : albumList.entrySet()) {
            imageAlbums.add(entry.getValue());
        }

        return imageAlbums;
    }

    /**
     * Exact, case-sensitive match against four mime strings, so "IMAGE/PNG" and "image/gif" both
     * return false.
     */
    public static boolean isImageMimeType(String mimeType) {
        if(TextUtils.isEmpty(mimeType)) {
            return false;
        }
        String[] lists = new String[] {"image/jpg", "image/jpeg", "image/png", "image/webp"};
        for(String list : lists) {
            if(mimeType.equals(list)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the exact, case-sensitive string "video/mp4" counts.
     */
    public static boolean isMp4MimeType(String mimeType) {
        if(TextUtils.isEmpty(mimeType)) {
            return false;
        }
        String[] lists = new String[] {"video/mp4"};
        for(String list : lists) {
            if(mimeType.equals(list)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same layout as getAllImageAlbums but built from loadVideos, so clips shorter than 500 are
     * absent from every album.
     */
    public static ArrayList<AlbumItem> getAllVideoAlbums() {
        Context context = AppContext.getInstance().getContext();
        Map<String, AlbumItem> albumList = new HashMap<>();
        AlbumItem videoAlbum = new AlbumItem();
        videoAlbum.setBucketName(context.getString(R.string.album_all_videos));
        MediaLoader.loadVideos(albumList, videoAlbum);
        ArrayList<AlbumItem> videoAlbums = new ArrayList<>();
        videoAlbums.add(videoAlbum);
        for (Map.Entry<String, AlbumItem> entry : albumList.entrySet()

                ) {
            videoAlbums.add(entry.getValue());
        }

        return videoAlbums;
    }

    /**
     * Returns KEY_FRAME_RATE from the first video track. It returns 0 when that track lacks the
     * key, when there is no video track, or when opening the file fails.
     */
    public static int getVideoFrameRate(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            int frameRate = 0;
            extractor.setDataSource(filePath);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    return frameRate;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getResourceFps fail == " + filePath + ", log == " + Log.getStackTraceString(e));
            return 0;
        } finally {
            extractor.release();
        }
        return 0;
    }

    /**
     * Same as getAllImageAlbums but backed by loadImagesWithoutGif.
     */
    public static ArrayList<AlbumItem> getAllImageAlbumsWithoutGif() {
        Context context = AppContext.getInstance().getContext();
        Map<String, AlbumItem> albumList = new HashMap<>();
        AlbumItem imageAlbum = new AlbumItem();
        imageAlbum.setBucketName(context.getString(R.string.album_all_images));
        MediaLoader.loadImagesWithoutGif(albumList, imageAlbum);
        ArrayList<AlbumItem> imageAlbums = new ArrayList<>();
        imageAlbums.add(imageAlbum);
        for (Map.Entry<String, AlbumItem> entry : albumList.entrySet()) {
            imageAlbums.add(entry.getValue());
        }

        return imageAlbums;
    }

    /**
     * Two-step check: the mime type must be in the fixed set, matched exactly and
     * case-sensitively, and then MediaMetadataRetriever must accept the path.
     */
    public static boolean isAudioSupported(String mimeType, String path) {

        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }

        if (audioMimeTypes == null) {
            audioMimeTypes = new HashSet<>();
            audioMimeTypes.add("audio/mp3");
            audioMimeTypes.add("audio/mpeg");
            audioMimeTypes.add("audio/x-wav");
            audioMimeTypes.add("audio/aac");
            audioMimeTypes.add("audio/aac-adts");
            audioMimeTypes.add("audio/amr");
            audioMimeTypes.add("audio/ogg");
            audioMimeTypes.add("application/ogg");
            audioMimeTypes.add("audio/flac");
            audioMimeTypes.add("audio/basic");
            audioMimeTypes.add("audio/mp4");

        }

        if (!audioMimeTypes.contains(mimeType)) {
            return false;
        }

        // setDataSource throws for a file it cannot open. Success alone counts as supported; no
        // keys are read.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "isSupportMusic fail == " + path + ", log == " + Log.getStackTraceString(e));
            return false;
        } finally {
            ResourceManager.releaseQuietly(mediaMetadataRetriever);
        }
    }

    /**
     * Filled on first use by isAudioSupported and kept for later calls. It is a public, mutable
     * HashSet.
     */
    public static HashSet<String> audioMimeTypes;

    /**
     * 获取媒体的时长
     */
    public static long getMediaDuration(String filePath) {
        // Reads the duration key as text and parses it as a long. A missing value, unparsable text
        // or an unreadable file all give 0, so a result of 0 cannot be told apart from a failure.
        Integer[] metadataKeys = new Integer[] {MediaMetadataRetriever.METADATA_KEY_DURATION};
        HashMap<Integer, String> metadata = extractMetadata(filePath, metadataKeys);
        if(metadata != null) {
            long result = 0;
            try {
                result = Long.parseLong(metadata.get(metadataKeys[0]));
            } catch (Exception e) {
                return 0;
            }
            return result;
        }
        return 0;
    }

    /**
     *
     * @param targetFilePath  文件的位置
     * @param keys 需要读取的的key,具体可以读取参考MediaMetadataRetriever类里面的内容
     * @return 返回MatedataRetriever的到的所有key读取到的所有数据,可能有空的情况
     */
    public static HashMap<Integer, String> extractMetadata(String targetFilePath, Integer... keys) {
        // An empty path with at least one key returns null at once. Otherwise the file is opened
        // once and every requested key is read, with the retriever's null stored for keys the file
        // lacks. A failure to open the file also gives null, so callers check for null before
        // reading the map.
        if(TextUtils.isEmpty(targetFilePath) && keys != null && keys.length >= 1) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(targetFilePath);

            // A null keys array makes this line throw, and the catch turns that into a null
            // result.
            HashMap<Integer, String> result = new HashMap<>(keys.length);
            for(Integer key : keys) {
                String value = retriever.extractMetadata(key);
                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The retriever is released on every path, whether the read succeeded or failed.
            ResourceManager.releaseQuietly(retriever);
        }
    }

}
