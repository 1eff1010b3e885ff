/*
 * Installs and loads music packages under the musics subdirectory, using type 8 and its assets
 * config path. On install it runs the base step, measures the source file's media duration and
 * writes a MusicResourceInfoBean as JSON. MusicResourceInfo reads that JSON back when addCallback
 * builds a MusicResource.
 */
package app.resource.music;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnebex.promovie.imovieaction.resource.impl.music.MusicResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.duration.DurationCatalog;
import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;
import app.util2.FileUtils;
import app.timeline.ruler.TimeFormatter;

import java.io.File;

/**
 * 音乐资源在安装时候的默认实现
 */
public final class MusicResourceProvider extends AssetsResourceLoader<MusicResource> implements DurationCatalog {
    @Override
    public @Nullable MusicResource addCallback(@NonNull InstalledResource resource) {
        try {
            return new MusicResource(resource);
        } catch (Exception e) {
            // A package whose info.json or source file is missing or unreadable returns null here,
            // so the error does not propagate.
            return null;
        }
    }

    @Override
    public void onInstalledFiles(@NonNull File installedDir, @NonNull File source, @Nullable File cover, @Nullable String data) throws Throwable {
        super.onInstalledFiles(installedDir, source, cover, data);

        // Only bare file names are stored, because MusicResourceInfo resolves them against the
        // package directory. A missing cover is written as null.
        String coverFile = cover == null ? null : cover.getName();
        String sourceFile = source.getName();
        long duration = FileUtils.getMediaDuration(source.getPath());
        // A measured value below 1000 is raised to 1000 before formatting, so a probe result of
        // 400 is stored as formatTime(1000).
        if(duration < 1000) duration = 1000;
        String text = GsonHelper.toJson(new MusicResourceInfoBean(data, coverFile, sourceFile, TimeFormatter.formatTime(duration)));
        if(!FileUtils.writeString(installedDir, text)) {
            throw new Exception("Can not save info file!");
        }
    }

    @Override
    public @NonNull String getSubDirName() {
        return "musics";
    }

    @Override
    public int getResourceType() {
        return 8;
    }

    @Override
    public @NonNull String getConfigPath() {
        return "resources/musics/resources.json";
    }
}
