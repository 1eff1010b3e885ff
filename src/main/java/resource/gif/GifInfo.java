/*
 * Reads a GIF resource's info.json from its directory and resolves the GIF file it names, while
 * the directory itself serves as the directory name. Construction throws when info.json does not
 * parse into a value or the named file is missing or not a regular file.
 */
package resource.gif;

import com.belnebex.promovie.imovieaction.resource.impl.gif.GifResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.model.ResourceEntry;
import app.util2.FileUtils;

import java.io.File;

public final class GifInfo implements ResourceEntry {

    public final String      path;
    public final GifResourceInfoBean info;


    public GifInfo(int resLevel, String path) throws Exception {
        this.path = path;
        String infoStr = FileUtils.readFileToString(new File(path, "info.json"));
        info = GsonHelper.fromJson(infoStr, GifResourceInfoBean.class);// 解析info.json
        if (info == null) {
            throw new Exception("Info cannot be null!");
        }
        File file = new File(getPath());
        if (!file.exists() || !file.isFile()) {
            throw new Exception("File net exist!");
        }
        String.valueOf(getPath().hashCode());

    }

    @Override
    public String getDirectoryName() {
        return path;
    }

    @Override
    public String getPath() {
        return path + "/" + info.getSource();
    }
}
