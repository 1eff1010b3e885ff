/*
 * Wraps an installed font resource and builds its FontInfo from the installed directory during
 * construction, so failing to read info.json or to find the font file makes construction throw.
 */
package resource.font;

import app.download.file.FileEntry;
import app.resource.base.ResourceSourceBase;
import app.resource.install.InstalledResource;

/**
 * 字体资源
 */
public final class FontResource extends ResourceSourceBase implements FileEntry {

    public final FontInfo info;

    public FontResource(InstalledResource installed) throws Exception {
        super(installed);
        info = new FontInfo(getLevel(), getPath());
    }


    @Override
    public FontInfo getFileItem() {
        return info;
    }
}
