/*
 * Configures an assets-based loader for one resource type: type code 5, the JSON config path, the
 * "transitions" subdirectory, and one ResourceDirectoryFactory per installed resource, while
 * serving as the TrackCatalog.
 */
package app.ui.transition;

import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;
import app.resource.track.TrackCatalog;

public final class ResourceTransitionProvider extends AssetsResourceLoader<ResourceDirectoryFactory> implements TrackCatalog {

    @Override
    public int getResourceType() {
        return 5;
    }

    @Override
    public String getConfigPath() {
        return "resources/transitions/resources.json";
    }

    @Override
    public String getSubDirName() {
        return "transitions";
    }

    @Override
    public ResourceDirectoryFactory addCallback(InstalledResource item) {
        // A factory whose constructor throws is returned as null, with the exception discarded
        // instead of passed on.
        try {
            return new ResourceDirectoryFactory(item);
        } catch (Exception e) {
        }
        return null;
    }
}
