/*
 * Motion catalog for one installed resource, whose items are MotionResourceItem objects built from
 * config entries. createItem passes the catalog's level and path along with the group id. The item
 * constructor throws when its Data directory is missing or empty, so one bad entry makes
 * createItem throw.
 */
package resource.motion;

import app.resource.base.ResourceCatalog;
import app.resource.category.ResourceCategory;
import app.resource.install.InstalledResource;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;

public final class MotionResource extends ResourceCatalog<MotionResourceItem> implements ResourceCategory {

    public MotionResource(InstalledResource installed) throws Exception {
        super(installed);
    }

    @Override
    public MotionResourceItem createItem(String groupId, ResourceConfig.Item item, ResourceLanguageDelegate delegate) {
        return new MotionResourceItem(getLevel(), groupId, getPath(), item, delegate);
    }


}
