/*
 * Catalog of caption resources. The ResourceCatalog constructor reads cfg.json from the installed
 * folder and calls createItem once for each non-null config item. Each item becomes a
 * CaptionResourceImpl built from this catalog's level, folder path, the item and the shared
 * language delegate; the pathHash argument is not passed on.
 */
package app.resource.caption;

import com.belnebex.promovie.imovieaction.resource.impl.caption.CaptionResourceImpl;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import app.download.query.TaskGroup;
import app.resource.base.ResourceCatalog;
import app.resource.install.InstalledResource;

public final class CaptionCatalog extends ResourceCatalog<CaptionResourceImpl> implements TaskGroup {

    public CaptionCatalog(InstalledResource source) throws Exception {
        super(source);
    }

    @Override
    public CaptionResourceImpl createItem(String pathHash, ResourceConfig.Item item, ResourceLanguageDelegate delegate) {
        return new CaptionResourceImpl(getLevel(), getPath(), item, delegate);
    }

}
