/*
 * Base for one item of a resource catalog. It keeps the catalog folder, the config item and the
 * shared language delegate, and exposes them through the numbered TaskPaths getters. The
 * constructor validates its inputs and derives pathHash from the hash code of the item's full
 * path, which getFirstPath returns. Validation exceptions are rethrown unchecked through
 * sneakyThrow, so subclass constructors need no throws clause.
 */
package app.resource.base;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import app.download.model.TaskPaths;

public abstract class ResourceItemBase implements TaskPaths {

    public final String basePath;
    public final ResourceConfig.Item item;
    public final ResourceLanguageDelegate languageDelegate;
    public final String pathHash;
    public String version;

    public ResourceItemBase(int level, String basePath, ResourceConfig.Item item, ResourceLanguageDelegate languageDelegate) {
        try {
            // An empty basePath, a missing item or delegate, or an empty item path aborts
            // construction; sneakyThrow rethrows the Exception as it is, without wrapping it.
            if(TextUtils.isEmpty(basePath) || item == null || languageDelegate==null) {
                throw new Exception("Params cannot be null!");
            }
            if(TextUtils.isEmpty(item.getItem())) {
                throw new Exception("Resource path cannot be null!");
            }
            this.basePath = basePath;
            this.item = item;
            this.languageDelegate = languageDelegate;
            // Runs last because getPath needs basePath and item assigned first. The value is the
            // decimal String.hashCode of basePath + '/' + item path, so it can be negative, such
            // as '-1234'.
            this.pathHash = String.valueOf(getPath().hashCode());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getFirstPath() {
        return pathHash;
    }

    @Override
    public String getSecondPath() {
        // With no translations at all the result is null; otherwise it is whatever the delegate
        // returns for the item's name.
        if(languageDelegate.isEmpty()) {
            return null;
        }
        return languageDelegate.getLocalizedString(item.getName());
    }

    @Override
    public String getThirdPath() {
        String val = item.getIcon();
        // An empty or missing icon name gives null rather than a path that ends in '/'.
        if(TextUtils.isEmpty(val)) {
            return null;
        }
        return basePath + "/" + val;
    }

    @Override
    public String getFourthPath() {
        String val = item.getIconSelected();
        if(TextUtils.isEmpty(val)) {
            return null;
        }
        return basePath + "/" + val;
    }

    @Override
    public String getItem() { return item.getItem(); }

    @Override
    public String getPath() {
        return basePath + "/" + item.getItem();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is unchecked and erased, so the original Throwable propagates unchanged.
        // The RuntimeException return type only lets callers write 'throw sneakyThrow(e)', which
        // lets the compiler accept the final field assignments.
        throw (E) thrown;
    }

}
