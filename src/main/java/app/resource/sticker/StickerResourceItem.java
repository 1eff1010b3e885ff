/*
 * Represents one sticker entry whose Data subdirectory must hold an mp4 video. The constructor
 * finds that video, and getName returns its path. Any failure during the search is rethrown
 * unchanged through sneakyThrow, so checked exceptions escape a constructor that declares none.
 */
package app.resource.sticker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import app.resource.base.ResourceItemBase;
import app.resource.named.NamedResource;

import java.io.File;

/**
 * 贴纸资源的一个资源（包）
 */
public final class StickerResourceItem extends ResourceItemBase implements NamedResource {
    public final File videoFile;

    public StickerResourceItem(int level, @NonNull String parentName, @NonNull ResourceConfig.Item item, @Nullable ResourceLanguageDelegate delegate) {
        super(level, parentName, item, delegate);

        try {
            File dataDir = new File(getDataPath());
            if(!(dataDir.exists() && dataDir.isDirectory())) {
                throw new Exception("Data is not a directory!");
            }

            File[] files = dataDir.listFiles();
            if(files == null || files.length <= 0) {
                throw new Exception("Data directory is empty!");
            }

            File video = null;
            for(File file: files) {
                // The first file whose lowercased name ends in .mp4 is chosen, in whatever order
                // listFiles returns the files; for example, CLIP.MP4 matches.
                if(file.getName().toLowerCase().endsWith(".mp4")) {
                    video = file;
                    break;
                }
            }
            if(video == null) {
                throw new Exception("There is no mp4 file here in data directory!");
            }

            videoFile = video;
        } catch (Throwable e) {
            // Rethrowing unwrapped means the final field is assigned on every normal exit, while
            // the original exception still reaches the caller.
            throw sneakyThrow(e);
        }
    }

    /**
     * The Data folder sits directly inside the item's own path; the constructor requires it to be
     * a non-empty directory.
     */
    public String getDataPath() {
        return getPath() + "/Data";
    }

    @Override
    public String getName() {
        // The name returned is the video's file path, not a display name.
        return videoFile.getPath();
    }

    /** 原样抛出异常（包括受检异常），不做包装 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
