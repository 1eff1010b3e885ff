/*
 * Represents one installed filter item whose files sit in a Data subfolder of the item's path. It
 * keeps the catalog key and returns it from getGroupPath. The constructor rejects an item whose
 * Data folder is missing, is not a directory or is empty. The exception is rethrown unchanged
 * through sneakyThrow.
 */
package app.resource.filter;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import app.download.group.GroupItem;
import app.resource.base.ResourceItemBase;

import java.io.File;

public final class FilterResource extends ResourceItemBase implements GroupItem {

    private final String key;

    public FilterResource(String key, int level, String resDir, ResourceConfig.Item item, ResourceLanguageDelegate delegate) {
        super(level, resDir, item, delegate);
        try {
            // The key is assigned first so that the final field is set before any check can throw.
            this.key = key;
            File temp = new File(getGroupName());
            if (!temp.exists() || !temp.isDirectory()) {
                throw new Exception("Data is not a directory!");
            }
            File[] files = temp.listFiles();
            if (files == null || files.length <= 0) {
                throw new Exception("Data directory is empty!");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getGroupName() {
        return getPath() + "/Data";
    }

    @Override
    public String getGroupPath() {
        return key;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
