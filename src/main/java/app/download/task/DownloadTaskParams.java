package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import app.config.StorageDirs;
import app.download.control.TaskParams;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Inputs for one download. Each instance gets fresh random target paths in StorageDirs.cacheDir(),
 * so separate instances get separate landing files.
 */
public class DownloadTaskParams implements TaskParams {

    public final HashMap<String, String> fileUrls;
    public final String url;
    public final String coverUrl;
    public final String md5;
    public final String title;
    public final int source;

    public final File primaryFile;
    public final File secondaryFile;

    /**
     * The third argument becomes md5. Because no cover URL is passed, secondaryFile stays null.
     */
    public DownloadTaskParams(Context context, String url, String md5, String title, int source) {
        this(context, url, md5, null, title, source, null);
    }

    /**
     * The fourth argument is the cover URL. A non-empty value also gets its own secondary
     * target file.
     */
    public DownloadTaskParams(Context context, String url, String md5, String coverUrl, String title, int source) {
        this(context, url, md5, coverUrl, title, source, null);
    }

    /**
     * url and coverUrl stay null in this form; only the file URL map is kept.
     */
    public DownloadTaskParams(Context context, HashMap<String, String> fileUrls, String md5, String title, int source) {
        this(context, null, md5, null, title, source, fileUrls);
    }

    public DownloadTaskParams(Context context, String url, String md5, String coverUrl, String title, int source, HashMap<String, String> fileUrls) {
        File landingDir = StorageDirs.cacheDir();
        this.primaryFile = createTempFile(landingDir);
        this.fileUrls = fileUrls;
        this.url = url;
        this.md5 = md5;
        // A null or empty cover URL leaves both coverUrl and secondaryFile null, so their getters can
        // return null.
        if (TextUtils.isEmpty(coverUrl)) {
            this.secondaryFile = null;
            this.coverUrl = null;
        } else {
            this.secondaryFile = createTempFile(landingDir);
            this.coverUrl = coverUrl;
        }
        this.title = title;
        this.source = source;
    }

    // Only builds a randomly named path inside the parent; nothing is written to disk.
    public final File createTempFile(File parent) {
        String token = UUID.randomUUID().toString();
        return new File(parent, token);
    }

    @Override
    public File getPrimaryFile() {
        return primaryFile;
    }

    @Override
    public File getSecondaryFile() {
        return secondaryFile;
    }

    @Override
    public HashMap<String, String> getFileUrls() {
        return fileUrls;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSource() {
        return source;
    }
}
