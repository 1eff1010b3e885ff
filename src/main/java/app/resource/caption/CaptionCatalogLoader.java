/*
 * Asset-backed loader for caption catalogs. It names the asset config file that lists the bundled
 * captions, a subdirectory name and a resource type code, and builds a CaptionCatalog for each
 * installed source. createResource turns any construction failure into null, which buildItems
 * skips.
 */
package app.resource.caption;

import app.download.query.TaskQuery;
import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;

public final class CaptionCatalogLoader
        extends AssetsResourceLoader<CaptionCatalog>
        implements TaskQuery {

    @Override
    public CaptionCatalog createResource(InstalledResource source) {
        try {
            return new CaptionCatalog(source);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "captions";
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    @Override
    public String getConfigPath() {
        return "resources/captions/resources.json";
    }

}
