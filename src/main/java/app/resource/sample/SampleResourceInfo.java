/*
 * Reads a template package's info.json into a SampleResourceInfoBean. It exposes the name, cover
 * path and source path, each resolved against the package directory.
 */
package app.resource.sample;

import com.belnebex.promovie.imovieaction.resource.impl.sample.SampleResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.plain.PlainResource;
import app.util2.FileUtils;

import java.io.File;

/**
 * 模板资源的具体实现
 * @see com.belnebex.promovie.imovieaction.resource.impl.sample.SampleResourceInfoBean
 */
public final class SampleResourceInfo implements PlainResource {
    public final String path;
    public final SampleResourceInfoBean info;

    public SampleResourceInfo(int level, String path) throws Exception {
        this.path = path;

        String text = FileUtils.readFileToString(new File(path, "info.json"));
        // Parsing must come before getPath is used, because the source file name comes from the
        // bean. A null parse result stops construction.
        info = GsonHelper.fromJson(text, SampleResourceInfoBean.class);
        if(info == null) {
            throw new Exception("Info cannot be null!");
        }

        // Construction fails unless the source path names an existing regular file, so a missing
        // file or a directory rejects the package.
        File file = new File(getPath());
        if(!(file.exists() && file.isFile())) {
            throw new Exception("File net exist!");
        }

        String.valueOf(getPath().hashCode());
    }

    @Override
    public String getName() {
        return info.getName();
    }

    @Override
    public String getIconPath() {
        return path +"/"+ info.getCover();
    }

    @Override
    public String getPath() {
        return path +"/"+ info.getSource();
    }
}
