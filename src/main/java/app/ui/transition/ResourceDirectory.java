/*
 * Describes one resource directory and rejects it at construction unless its Data subfolder
 * exists, is a directory and holds at least one entry. The base class supplies the path, and
 * getDataPath appends "/Data" to it, so the checks can only run after super. Any failure leaves
 * the constructor as the original exception, checked ones included, through throwUnchecked.
 */
package app.ui.transition;

import app.resource.base.ResourceItemBase;
import app.resource.track.TrackResource;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import java.io.File;

public final class ResourceDirectory extends ResourceItemBase implements TrackResource {
    public String groupId;

    public ResourceDirectory(String group, int level, String path, ResourceConfig.Item item,
            ResourceLanguageDelegate language) {
        super(level, path, item, language);
        try {
            groupId = group;
            File dataPath = new File(getDataPath());
            if (!dataPath.exists() || !dataPath.isDirectory()) {
                throw new Exception("Data is not a directory!");
            }
            // listFiles returns null when the directory cannot be listed, so a null array and a
            // zero length both count as empty.
            File[] pathArray = dataPath.listFiles();
            if (pathArray == null || pathArray.length <= 0) {
                throw new Exception("Data directory is empty!");
            }
        } catch (Throwable e) {
            // throwUnchecked never returns; the throw keyword here only lets the compiler treat
            // this as the end of the block.
            throw throwUnchecked(e);
        }
    }

    @Override
    public String getDataPath() {
        // For a base path "/res/fade" this gives "/res/fade/Data".
        return getPath() + "/Data";
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
