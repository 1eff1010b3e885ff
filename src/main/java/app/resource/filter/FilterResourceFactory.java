/*
 * Configures loading of filter resources with type 1, the "filters" subfolder and the bundled
 * filters config path. It builds one FilterResourceLoader for each installed resource and returns
 * null if that fails.
 */
package app.resource.filter;

import app.download.group.GroupQuery;
import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;

public final class FilterResourceFactory extends AssetsResourceLoader<FilterResourceLoader> implements GroupQuery {

    @Override
    public int getResourceType() {
        return 1;
    }

    @Override
    public String getSubDirName() {
        return "filters";
    }

    @Override
    public FilterResourceLoader addCallback(InstalledResource resource) {
        try {
            return new FilterResourceLoader(resource);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getConfigPath() {
        return "resources/filters/resources.json";
    }
}
