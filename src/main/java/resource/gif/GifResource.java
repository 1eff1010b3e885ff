/*
 * Wraps an installed GIF resource and builds its GifInfo during construction, so an unreadable
 * info.json or a missing GIF file makes construction throw; getEntry returns that object.
 */
package resource.gif;

import app.resource.base.ResourceSourceBase;
import app.resource.install.InstalledResource;
import app.resource.model.ResourceIndex;

public final class GifResource extends ResourceSourceBase implements ResourceIndex {

    public final GifInfo info;

    public GifResource(InstalledResource installed) throws Exception {
        super(installed);
        info = new GifInfo(getLevel(), getPath());
    }


    @Override
    public GifInfo getEntry() {
        return info;
    }
}
