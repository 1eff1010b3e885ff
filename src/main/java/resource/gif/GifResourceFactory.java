/*
 * Creates GIF resources from installed entries under the gif subdirectory and, after install,
 * writes info.json with the resource name and data file name; unlike the font factory it stores no
 * icon name.
 */
package resource.gif;

import com.belnebex.promovie.imovieaction.resource.impl.gif.GifResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;
import app.resource.model.ResourceIndexProvider;
import app.util2.FileUtils;

import java.io.File;

/**
 * gif 资源
 */
public final class GifResourceFactory extends AssetsResourceLoader<GifResource> implements ResourceIndexProvider {

    @Override
    public GifResource addCallback(InstalledResource file) {
        try {
            // Returns null instead of throwing when GifResource cannot read its info or find its
            // file.
            return new GifResource(file);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onInstalledFiles(File infoJson, File data, File icon, String name) {
        try {
            super.onInstalledFiles(infoJson, data, icon, name);
            GifResourceInfoBean info = new GifResourceInfoBean(name, data.getName());
            if (!FileUtils.writeString(infoJson, GsonHelper.toJson(info))) {
                throw new Exception("Can not save info file!");
            }
        } catch (Throwable thr) {
            // Here a checked exception, such as the failed-save one, escapes undeclared through
            // the erased cast in rethrow; the RuntimeException return type only lets the call
            // follow throw.
            throw rethrow(thr);
        }
    }

    @Override
    public String getSubDirName() {
        return "gif";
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
