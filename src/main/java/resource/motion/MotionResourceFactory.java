/*
 * Creates MotionResource catalogs for installed entries under the motions subdirectory, with
 * resource type 11 and the bundled config at resources/motions/resources.json. Unlike the font and
 * GIF factories, it supplies a config path and adds no install step.
 */
package resource.motion;

import app.resource.category.ResourceCatalog;
import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;

/**
 * 动画资源
 */
public final class MotionResourceFactory extends AssetsResourceLoader<MotionResource> implements ResourceCatalog {


    @Override
    public MotionResource addCallback(InstalledResource installed) {
        try {
            return new MotionResource(installed);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "motions";
    }

    @Override
    public int getResourceType() {
        return 11;
    }

    @Override
    public String getConfigPath() {
        return "resources/motions/resources.json";
    }
}
