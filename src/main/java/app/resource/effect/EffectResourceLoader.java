/*
 * Builds the catalog of effect items for one installed resource, creating each item from the
 * catalog's level and path together with the item's config entry.
 */
package app.resource.effect;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

import app.download.history.HistoryList;
import app.resource.base.ResourceCatalog;
import app.resource.install.InstalledResource;

public final class EffectResourceLoader extends ResourceCatalog<EffectResource> implements HistoryList {

    public EffectResourceLoader(InstalledResource resource) throws Exception {
        super(resource);
    }

    @Override
    public EffectResource createItem(String key, ResourceConfig.Item info, ResourceLanguageDelegate delegate) {
        // The key is not passed on; effect items carry no key, unlike filter items.
        return new EffectResource(getLevel(), getPath(), info, delegate);
    }
}
