/*
 * Builds every file path, from the public media folders or from the app's files and cache dirs
 * obtained through AppContextProvider. Internal dirs are used when external ones are unavailable.
 * The dir helper creates a folder before returning it, so callers can write into the result at
 * once.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.base.AppContextProvider;

/**
 * Every storage path of the app. Exports go to the public Movies/Music folders; projects,
 * resources and caches live in the app's external files/cache dirs (internal ones when no
 * external storage is mounted). Directory getters create the directory.
 */
public final class StorageDirs {
    private static final String EXPORT_FOLDER = "VideoEditor";
    /** Exported videos. */
    public static final String appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            + File.separator + EXPORT_FOLDER;
    /** Exported audio. */
    public static final String audioDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            + File.separator + EXPORT_FOLDER;
    /** Black image that stands in for a project's missing media file. */
    public static final String placeholderPath = new File(filesRoot(), "placeholder.png").getPath();

    private static File filesRoot() {
        Context c = AppContextProvider.getContext();
        File dir = c.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the internal
        // fallback.
        return dir != null ? dir : c.getFilesDir();
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        // mkdirs also creates missing parents and leaves an existing folder as it is; the path is
        // returned either way.
        dir.mkdirs();
        return dir;
    }

    public static File cacheDir() {
        Context c = AppContextProvider.getContext();
        File dir = c.getExternalCacheDir();
        return dir != null ? dir : c.getCacheDir();
    }

    public static String projectDir() {
        return dir(filesRoot(), "projects").getPath();
    }

    public static String resourcesDir() {
        return dir(filesRoot(), "resources").getPath();
    }

    public static File fontsDir() {
        // Creates resources first through resourcesDir, then fonts inside it.
        return dir(new File(resourcesDir()), "fonts");
    }

    public static File templatesCacheDir() {
        return dir(cacheDir(), "templates");
    }

    public static File recordingsDir() {
        return dir(filesRoot(), "recordings");
    }

    public static String extractAudioDir() {
        return dir(filesRoot(), "extract_audio").getPath();
    }

    public static String reverseDir() {
        return dir(cacheDir(), "reverse").getPath();
    }

    public static File transcodeDir() {
        return dir(cacheDir(), "transcode");
    }

    public static File compressDir() {
        return dir(cacheDir(), "compress");
    }

    public static String transcodedVideoPath(String name) {
        // Appends ".mp4" to the name, unlike compressedImagePath, which keeps the name as given.
        return new File(transcodeDir(), name + ".mp4").getPath();
    }

    public static String compressedImagePath(String name) {
        return new File(compressDir(), name).getPath();
    }
}
