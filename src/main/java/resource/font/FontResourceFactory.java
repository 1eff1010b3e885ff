/*
 * Creates font resources for installed entries under the fonts subdirectory and, on install,
 * writes the info.json that FontInfo later reads.
 */
package resource.font;

import com.belnebex.promovie.imovieaction.resource.impl.font.FontResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.download.file.FileQuery;
import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;
import app.util2.FileUtils;

import java.io.File;

public final class FontResourceFactory extends AssetsResourceLoader<FontResource> implements FileQuery {


    @Override
    public FontResource addCallback(InstalledResource installed) {
        // Any exception from FontResource, such as a missing info.json or font file, becomes a
        // null result instead of propagating.
        try {
            return new FontResource(installed);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onInstalledFiles(File infoJson, File data, File icon, String name) {
        try {
            // The base handling runs first; then the name and the data and icon file names are
            // saved to info.json, with a null icon name when no icon file was supplied.
            super.onInstalledFiles(infoJson, data, icon, name);
            FontResourceInfoBean info = new FontResourceInfoBean(name, data.getName(), icon == null ? null : icon.getName());
            if (!FileUtils.writeString(infoJson, GsonHelper.toJson(info))) {
                throw new Exception("Can not save info file!");
            }
        } catch (Throwable thr) {
            // Because the generic cast in rethrow is erased, a checked exception leaves this
            // method undeclared; the RuntimeException return type exists only so the call can
            // follow throw.
            throw rethrow(thr);
        }
    }

    @Override
    public String getSubDirName() {
        return "fonts";
    }

    @Override
    public int getResourceType() {
        return 12;
    }

    @Override
    public String getConfigPath() {
        return null;
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
