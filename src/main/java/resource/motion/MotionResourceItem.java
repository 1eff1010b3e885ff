/*
 * Represents one motion entry in a group, with its files kept in a Data subdirectory of its path.
 * Construction checks that Data is a non-empty directory and throws otherwise. getName reports the
 * text-variant GIF beside the entry's third path when that file exists.
 */
package resource.motion;

import android.text.TextUtils;

import app.logging2.PathUtils;
import app.resource.base.ResourceItemBase;
import app.resource.category.ResourceEntry;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import java.io.File;

public final class MotionResourceItem extends ResourceItemBase implements ResourceEntry {

    public String groupId;

    public MotionResourceItem(int level, String groupId, String path, ResourceConfig.Item info, ResourceLanguageDelegate delegate) {
        super(level, path, info, delegate);
        try {
            this.groupId = groupId;
            File dir = new File(getDataPath());
            if (!dir.exists() || !dir.isDirectory()) {
                throw new Exception("Data is not a directory!");
            }
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) {
                throw new Exception("Data directory is empty!");
            }
        } catch (Throwable thr) {
            // Catching Throwable and passing it to rethrow lets the checked exceptions above
            // escape even though the constructor declares none.
            throw rethrow(thr);
        }
    }

    @Override
    public String getDataPath() {
        return getPath() + "/Data";
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getName() {
        String filePath = getThirdPath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // Every .gif in the path becomes -text.gif, so motions/a/b.gif becomes
        // motions/a/b-text.gif; null is returned if that file does not exist.
        filePath = filePath.replace(".gif", "-text.gif");
        if (!PathUtils.isFileExists(filePath)) {
            return null;
        }
        return filePath;
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
