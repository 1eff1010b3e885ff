/*
 * Wraps an installed sound-effect package: the base class is built from the installed record, and
 * its level and path then construct the SoundResourceInfo that getResource returns.
 */
package app.resource.sound;

import androidx.annotation.NonNull;

import app.resource.base.ResourceSourceBase;
import app.resource.install.InstalledResource;
import app.resource.timed.TimedHolder;

/**
 * 音效预置音乐的一个资源（包）
 */
public final class SoundResource extends ResourceSourceBase implements TimedHolder {
    /** 资源的信息 */
    public final SoundResourceInfo info;

    public SoundResource(@NonNull InstalledResource resource) throws Exception {
        super(resource);
        info = new SoundResourceInfo(getLevel(), getPath());
    }

    @Override
    public SoundResourceInfo getResource() {
        return info;
    }
}
