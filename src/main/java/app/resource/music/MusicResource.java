/*
 * Wraps an installed music package: the base class is built from the installed record, and its
 * level and path then construct the MusicResourceInfo that getResource returns.
 */
package app.resource.music;

import androidx.annotation.NonNull;

import app.resource.base.ResourceSourceBase;
import app.resource.duration.DurationHolder;
import app.resource.install.InstalledResource;

/**
 * 音乐预置音乐的一个资源（包）
 */
public final class MusicResource extends ResourceSourceBase implements DurationHolder {
    /** 资源的信息 */
    public final MusicResourceInfo info;

    public MusicResource(@NonNull InstalledResource resource) throws Exception {
        super(resource);
        info = new MusicResourceInfo(getLevel(), getPath());
    }

    @Override
    public MusicResourceInfo getResource() {
        return info;
    }
}
