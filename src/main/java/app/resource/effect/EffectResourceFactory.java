/*
 * Configures loading of effect resources with type 6, the "effects" subfolder and the bundled
 * effects config path. It builds one EffectResourceLoader for each installed resource.
 */
package app.resource.effect;

import app.download.history.HistoryQuery;
import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;

public final class EffectResourceFactory extends AssetsResourceLoader<EffectResourceLoader> implements HistoryQuery {

    @Override
    public int getResourceType() {
        return 6;
    }

    @Override
    public String getSubDirName() {
        return "effects";
    }

    @Override
    public EffectResourceLoader addCallback(InstalledResource resource) {
        try {
            return new EffectResourceLoader(resource);
        } catch (Exception e) {
            // Any Exception thrown while building the loader becomes null, so callers must handle
            // a null loader.
            return null;
        }
    }

    @Override
    public String getConfigPath() {
        return "resources/effects/resources.json";
    }
}
