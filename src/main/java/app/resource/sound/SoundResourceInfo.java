/*
 * Reads a sound-effect package's info.json and exposes its name, duration and source path, plus an
 * id derived from that path. Unlike the music variant, it has no cover. The JSON is parsed before
 * any path is built, because getPath depends on the bean's source name.
 */
package app.resource.sound;

import com.belnebex.promovie.imovieaction.resource.impl.sound.SoundResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.timed.TimedResource;
import app.util2.FileUtils;

import java.io.File;

/**
 * 音效资源的具体实现
 * @see com.belnebex.promovie.imovieaction.resource.impl.sound.SoundResourceInfoBean
 */
public final class SoundResourceInfo implements TimedResource {
    /** 素材路径的哈希值，作为资源标识 */
    public final String id;
    public final String path;
    public final SoundResourceInfoBean info;

    public SoundResourceInfo(int level, String path) throws Exception {
        this.path = path;

        String text = FileUtils.readFileToString(new File(path, "info.json"));
        info = GsonHelper.fromJson(text, SoundResourceInfoBean.class);
        if(info == null) {
            throw new Exception("Info cannot be null!");
        }

        File file = new File(getPath());
        if(!(file.exists() && file.isFile())) {
            throw new Exception("File net exist!");
        }

        // getFirstPath returns this id, the decimal hash of the full source path, so installing
        // again to the same path reproduces the same id.
        id = String.valueOf(getPath().hashCode());
    }

    @Override
    public String getFirstPath() {
        return id;
    }

    @Override
    public String getName() {
        return info.getName();
    }

    @Override
    public String getDuration() {
        return info.getDuration();
    }

    @Override
    public String getPath() {
        return path +"/"+ info.getSource();
    }
}
