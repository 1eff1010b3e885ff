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

    public final HashMap<String, String> headers;
    public final String url;
    public final String alias;
    public final String fileName;
    public final String title;
    public final int source;

    public final File primaryFile;
    public final File secondaryFile;

    /**
     * The third argument becomes fileName. Because no alias is passed, secondaryFile stays null.
     */
    public DownloadTaskParams(Context context, String url, String archiveName, String title, int source) {
        this(context, url, archiveName, null, title, source, null);
    }

    /**
     * The fourth argument fills the alias slot. A non-empty value also gets its own secondary
     * target file.
     */
    public DownloadTaskParams(Context context, String url, String fileName, String disposition, String title, int source) {
        this(context, url, fileName, disposition, title, source, null);
    }

    /**
     * url and alias stay null in this form; only the headers map is kept.
     */
    public DownloadTaskParams(Context context, HashMap<String, String> headers, String fileName, String title, int source) {
        this(context, null, fileName, null, title, source, headers);
    }

    public DownloadTaskParams(Context context, String url, String fileName, String alias, String title, int source, HashMap<String, String> headers) {
        File landingDir = StorageDirs.cacheDir();
        this.primaryFile = createTempFile(landingDir);
        this.headers = headers;
        this.url = url;
        this.fileName = fileName;
        // A null or empty alias leaves both alias and secondaryFile null, so their getters can
        // return null.
        if (TextUtils.isEmpty(alias)) {
            this.secondaryFile = null;
            this.alias = null;
        } else {
            this.secondaryFile = createTempFile(landingDir);
            this.alias = alias;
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
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getFileName() {
        return fileName;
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
