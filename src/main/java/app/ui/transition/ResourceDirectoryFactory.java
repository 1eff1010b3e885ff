/*
 * Builds ResourceDirectory entries for one installed resource while exposing itself as a
 * TrackHolder. The base catalog's constructor receives the installed resource and may throw, and
 * this constructor passes that on.
 */
package app.ui.transition;

import app.resource.base.ResourceCatalog;
import app.resource.install.InstalledResource;
import app.resource.track.TrackHolder;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

public final class ResourceDirectoryFactory extends ResourceCatalog<ResourceDirectory> implements TrackHolder {

    public ResourceDirectoryFactory(InstalledResource installed) throws Exception {
        super(installed);
    }

    @Override
    public ResourceDirectory createItem(String name, ResourceConfig.Item item, ResourceLanguageDelegate language) {
        // Each entry takes the given name as its group id and this factory's level and path, so an
        // entry whose Data folder is missing or empty throws here.
        return new ResourceDirectory(name, getLevel(), getPath(), item, language);
    }
}
