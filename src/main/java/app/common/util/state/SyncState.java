/*
 * Decides whether the cached template list file exists and is fresh, using its existence and
 * modification time.
 */
package app.common.util.state;

import android.content.Context;

import java.io.File;

import app.config.StorageDirs;

/** State of the cached template list (templates.json in the templates cache folder). */
public class SyncState {
    public static final long MAX_AGE = 24L * 60 * 60 * 1000;

    public static File cacheFile() {
        return new File(StorageDirs.templatesCacheDir(), "templates.json");
    }

    /** The cached list was saved within the last day. */
    public static boolean isUpToDate(Context context) {
        File file = cacheFile();
        // Example: a file saved 23 hours ago is up to date, and one saved 25 hours ago is not;
        // MAX_AGE is 86,400,000 ms.
        return file.exists() && System.currentTimeMillis() - file.lastModified() < MAX_AGE;
    }

    public static boolean hasCache(Context context) {
        return cacheFile().exists();
    }
}
