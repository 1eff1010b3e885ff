/*
 * Installs and loads sound-effect packages under the sounds subdirectory with type 9. After the
 * base install step it measures the source media's duration. It then writes a
 * SoundResourceInfoBean with the data, the source file name and the formatted duration, with no
 * cover field. addCallback later wraps the installed record in a SoundResource.
 */
package app.resource.sound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnebex.promovie.imovieaction.resource.impl.sound.SoundResourceInfoBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;
import app.resource.timed.TimedCatalog;
import app.util2.FileUtils;
import app.timeline.ruler.TimeFormatter;

import java.io.File;

/**
 * 音效资源在安装时候的默认实现
 */
public final class SoundResourceProvider extends AssetsResourceLoader<SoundResource> implements TimedCatalog {
    @Override
    public @Nullable SoundResource addCallback(@NonNull InstalledResource resource) {
        try {
            return new SoundResource(resource);
        } catch (Exception e) {
            // A package that fails to load, for example because its source file is absent,
            // produces null.
            return null;
        }
    }

    @Override
    public void onInstalledFiles(@NonNull File installedDir, @NonNull File source, @Nullable File cover, @Nullable String data) throws Throwable {
        super.onInstalledFiles(installedDir, source, cover, data);

        String sourceFile = source.getName();
        long duration = FileUtils.getMediaDuration(source.getPath());
        // A measured value below 1000, such as 250, is stored as 1000 before formatting.
        if(duration < 1000) duration = 1000;
        String text = GsonHelper.toJson(new SoundResourceInfoBean(data, sourceFile, TimeFormatter.formatTime(duration)));
        if(!FileUtils.writeString(installedDir, text)) {
            throw new Exception("Can not save info file!");
        }
    }

    @Override
    public @NonNull String getSubDirName() {
        return "sounds";
    }

    @Override
    public int getResourceType() {
        return 9;
    }

    @Override
    public @NonNull String getConfigPath() {
        return "resources/sounds/resources.json";
    }
}
