/*
 * Represents one installed effect item whose files sit in a Data subfolder of the item's path. The
 * constructor checks that this folder exists, is a directory and has at least one entry, and
 * throws otherwise. If the path contains "SquareBlur", the path is saved in preferences under
 * "blur_effect_path".
 */
package app.resource.effect;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import app.download.history.HistoryItem;
import app.resource.base.ResourceItemBase;
import app.util2.PrefsUtils;

import java.io.File;

public final class EffectResource extends ResourceItemBase implements HistoryItem {

    public EffectResource(int level, String resDir, ResourceConfig.Item item, ResourceLanguageDelegate delegate) {
        super(level, resDir, item, delegate);
        try {
            File temp = new File(getGroupName());
            if (!temp.exists() || !temp.isDirectory()) {
                throw new Exception("Data is not a directory!");
            }
            File[] files = temp.listFiles();
            if (files == null || files.length <= 0) {
                throw new Exception("Data directory is empty!");
            }
            // The test runs on the whole path, so any item with SquareBlur in its path overwrites
            // the saved value.
            if (getGroupName().contains("SquareBlur")) {
                PrefsUtils.putString("blur_effect_path", getGroupName());
            }
        } catch (Throwable e) {
            // The exception is rethrown unchanged and unwrapped, even though the constructor
            // declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }


    @Override
    public String getGroupName() {
        return getPath() + "/Data";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
