/*
 * Wraps an InstalledResource whose path is an existing directory and forwards the StickerResource
 * getters to it. getId returns the slug, getThumbnailUrl the source's extra string and getVersion
 * its filesystem version. The constructor throws for a null source or a missing folder, then runs
 * registerIfNeeded.
 */
package app.resource.base;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.database.AppDatabase;

import app.download.model.StickerResource;
import app.download.model.TaskMarker;
import app.resource.install.InstalledResource;

import app.core.AppContext;

import java.io.File;

public abstract class ResourceSourceBase implements StickerResource, TaskMarker {

    public final InstalledResource source;

    public ResourceSourceBase(InstalledResource source) throws Exception {
        if(source == null) {
            throw new Exception("Config cannot be null!");
        }
        File resourcesDir = new File(source.getPath());
        if(!resourcesDir.exists() || !resourcesDir.isDirectory()) {
            throw new Exception("File path not exist!");
        }
        this.source = source;
        // Runs after the checks and the assignment, so it only sees a source whose folder exists.
        registerIfNeeded(this.source);
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public void setName(String name) {
        source.setName(name);
    }

    @Override
    public String getThumbnailUrl() {
        return source.getExtra();
    }

    @Override
    public String getVersion() {
        return source.getFsVersion();
    }

    @Override
    public String getId() {
        return source.getSlug();
    }

    @Override
    public String getSourceUrl() {
        return source.getSourceData();
    }

    @Override
    public int getLevel() {
        return source.getLevel();
    }

    @Override
    public String getPath() {
        return source.getPath();
    }

    @Override
    public int getSource() {
        return source.getSource();
    }

    @Override
    public int getType() {
        return source.getType();
    }

    public void registerIfNeeded(InstalledResource source) {
        if(source==null) {
            return;
        }
        // Only a source with an empty slug takes this branch. It re-sets the current name and
        // calls the resource DAO's updateSlug with the name twice and the type. A source that
        // already has a slug is left alone.
        String id = source.getSlug();
        if (TextUtils.isEmpty(id)) {
            source.setName(source.getName());
            AppDatabase.getDatabase(AppContext.getInstance().getContext()).getResourceDao()
                    .updateSlug(source.getName(), source.getName(), source.getType());
        }
    }

}
