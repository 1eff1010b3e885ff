/*
 * Builds a caption resource on top of the base item and checks its folder during construction. The
 * Data subfolder must exist and hold at least one entry, a Font subfolder is listed when present,
 * and an optional cfg.json is parsed into Config. Any throwable raised along the way, checked or
 * not, leaves the constructor unchanged through rethrow.
 */
package com.belnebex.promovie.imovieaction.resource.impl.caption;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;
import com.google.gson.annotations.SerializedName;
import com.cydalin.common.gson.GsonHelper;

import app.util2.FileUtils;
import app.download.query.TaskItem;
import app.resource.base.ResourceItemBase;

import java.io.File;

public final class CaptionResourceImpl extends ResourceItemBase implements TaskItem {
    /**
     * Field initialisers run after the super constructor returns, so getPath() already reflects
     * the base item here.
     */
    public final File dataDir = new File(getPath() + "/Data");
    public final File fontDir;

    public CaptionResourceImpl(int authorID, String group, ResourceConfig.Item item, ResourceLanguageDelegate languageDelegate) {
        super(authorID, group, item, languageDelegate);

        try {
            // A missing folder, or a plain file named Data, ends construction with an exception.
            if (!dataDir.exists() || !dataDir.isDirectory()) {
                throw new Exception("Data is not a directory!");
            }
            File[] files = dataDir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; null and
            // zero entries are both treated as empty.
            if (files == null || files.length <= 0) {
                throw new Exception("Data directory is empty!");
            }
            File dataFile = files[0];

            //font files
            fontDir = new File(getPath() + "/Font");
            if (fontDir.exists() && fontDir.isDirectory()) {
                files = fontDir.listFiles();
                if (files != null) {
                    int len = files.length;
                }
            }

            //parse config file
            File cfgFile = new File(getPath(), "cfg.json");
            // cfg.json is optional: when it is absent or not a regular file, parsing is skipped,
            // while a read or parse exception is caught below and rethrown.
            if (cfgFile.exists() && cfgFile.isFile()) {
                Config config = GsonHelper.fromJson(FileUtils.readFileToString(cfgFile), Config.class);
                if (null != config) {
                    Config.isSimple(config);
                }
            }
        } catch (Throwable e) {
            // rethrow throws before it returns; writing throw in front of the call lets the
            // compiler treat this path as ended.
            throw rethrow(e);
        }
    }

    // Rethrows any throwable without declaring it on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gson target for cfg.json; simple stays false when the key is absent.
     */
    public static class Config {
        @SerializedName("simple")
        public boolean simple;

        /**
         * A null config throws NullPointerException, which is why the caller checks for null
         * first.
         */
        public static boolean isSimple(Config config) {
            return config.simple;
        }
    }
}
