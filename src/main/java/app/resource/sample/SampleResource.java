/*
 * Wraps an installed template package: the base class is built from the installed record, and its
 * level and path then construct the SampleResourceInfo that getResource returns.
 */
package app.resource.sample;

import androidx.annotation.NonNull;

import app.resource.base.ResourceSourceBase;
import app.resource.install.InstalledResource;
import app.resource.plain.PlainHolder;

/**
 * 模板的一个资源（包）
 */
public final class SampleResource extends ResourceSourceBase implements PlainHolder {
    /** 资源的信息 */
    public final SampleResourceInfo info;

    public SampleResource(@NonNull InstalledResource resource) throws Exception {
        super(resource);
        info = new SampleResourceInfo(getLevel(), getPath());
    }

    @Override
    public SampleResourceInfo getResource() {
        return info;
    }
}
