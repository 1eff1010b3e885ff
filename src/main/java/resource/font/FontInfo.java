/*
 * Loads a font resource's description from the info.json in its directory and gives the font file
 * path, its kind and an optional cover image path built from that description. The constructor
 * throws rather than build an object whose info is missing or whose font file is absent, so the
 * getters can rely on both being there.
 */
package resource.font;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.resource.impl.font.FontResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.download.file.FileItem;
import app.util2.FileUtils;

import java.io.File;

public final class FontInfo implements FileItem {
    public final FontResourceInfoBean info;
    public final String path;


    public FontInfo(int level, String path) throws Exception {
        this.path = path;
        String infoStr = FileUtils.readFileToString(new File(path, "info.json"));
        info = GsonHelper.fromJson(infoStr, FontResourceInfoBean.class);// 解析info.json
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
    public String getCoverPath() {
        // Returns null, not the bare directory path, when info.json names no icon.
        return TextUtils.isEmpty(info.getIcon()) ? null : path + "/" + info.getIcon();
    }

    @Override
    public String getFileKind() {
        return info.getSource();
    }

    @Override
    public String getPath() {
        return path + "/" + info.getSource();
    }

}
