/*
 * Installs downloaded or bundled resources into a per-key folder under the resources directory,
 * records them in the app database and adds the built resource to the repository. Every entry
 * point (addTask from a download task, addTasks, installEntry, installSingle) ends in install().
 * install() copies the files, lets the subclass write its config through onInfoWritten or
 * onInstalledFiles, saves a resource_group_config row and builds the resource through
 * createResource. Subclasses supply the folder name, the resource type that filters rows, and
 * addCallback.
 */
package app.resource.install;

import com.belnebex.promovie.imovieaction.database.AppDatabase;

import app.base.AppContextProvider;
import app.config.StorageDirs;
import app.download.model.ExtendedTaskInfo;
import app.download.model.LocalTaskInfo;
import app.download.model.StickerResource;
import app.download.model.TaskBuilder;
import app.download.model.TaskBuilderAlt;
import app.download.model.TaskFactory;
import app.download.model.TaskRecord;
import app.resource.base.ResourceRepository;
import app.resource.db.ResourceGroupConfig;
import app.resource.db.ResourceGroupDao;
import app.util2.FileUtils;
import app.util2.ZipUtils;

import java.io.File;
import java.util.List;

/**
 * A resource store that installs groups: the files go to resources/&lt;getSubDirName()&gt;/&lt;key&gt;,
 * a resource_group_config row records them, and the built resource joins the store.
 */
public abstract class ResourceInstaller<G extends StickerResource> extends ResourceRepository<G>
        implements TaskBuilder, TaskBuilderAlt, TaskFactory {

    /** Builds the store's resource from an installed group; null when the group is unusable. */
    public G addCallback(InstalledResource resource) {
        // This returns null, which makes install() throw at its last step unless a subclass
        // overrides it.
        return null;
    }

    public abstract String getSubDirName();

    public abstract int getResourceType();

    /** Called with the install folder after info.json is written; subclasses write cfg.json there. */
    public void onInfoWritten(File cfgJsonDir, String orginJson, String data) throws Throwable {
    }

    /** Called after a single-file resource is copied; subclasses describe it in infoJson. */
    public void onInstalledFiles(File infoJson, File source, File cover, String data) throws Throwable {
    }

    @Override
    public G createResource(InstalledResource source) {
        return addCallback(source);
    }

    public static ResourceGroupDao dao() {
        return AppDatabase.getDatabase(AppContextProvider.getContext()).getResourceDao();
    }

    @Override
    public List<? extends InstalledResource> fetchSources() {
        // Only rows whose type matches getResourceType() belong to this store.
        return dao().getGroupsByType(getResourceType());
    }

    public File getInstallDir(String key) {
        // Example: a sub-directory s and a key k give the resources directory followed by /s/k.
        return new File(StorageDirs.resourcesDir() + File.separator + getSubDirName(), key);
    }

    /** A package copied from the assets (a zip of the group folder: cfg.json and its items) installs unpacked. */
    public G installSingle(File folder, LocalTaskInfo info) throws Exception {
        // The package is unpacked next to itself. If unzipping fails or yields no folder, the
        // original file is installed as a single file instead. The temporary folder is removed in
        // every case, after install has copied from it.
        File unpacked = new File(folder.getPath() + ".unzip");
        try {
            return install(ZipUtils.unzipFile(folder, unpacked, 0) && unpacked.isDirectory() ? unpacked : folder, null, info);
        } finally {
            FileUtils.deleteQuietly(unpacked);
        }
    }

    @Override
    public StickerResource addTask(File primaryFile, File secondaryFile, TaskRecord taskInfo) {
        try {
            return install(primaryFile, secondaryFile, taskInfo);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public StickerResource addTasks(File[] primaryFiles, File secondaryFile, TaskRecord taskInfo) {
        if (primaryFiles == null || primaryFiles.length == 0) {
            return null;
        }
        // Only the first file is installed; the others are ignored.
        return addTask(primaryFiles[0], secondaryFile, taskInfo);
    }

    /** Installs an unpacked entry folder; configPath is its info.json. */
    public G installEntry(File entryDir, File imageDir, File configPath, String key, int level, int type,
                          String extraJson, String sourceUrl, String iconUrl, String version, String name) throws Exception {
        TaskRecord info = buildTask(key, level, type, extraJson, sourceUrl, iconUrl, version, name);
        // install() reads the key, level, source, extra data and URLs back from the record built
        // above.
        return install(entryDir, imageDir, info);
    }

    /**
     * Installs into resources/&lt;getSubDirName()&gt;/&lt;key&gt;: a folder is copied whole and its config
     * written by onInfoWritten; a single file (and its cover) is copied and described in info.json
     * by onInstalledFiles. Then the group is recorded and the built resource joins the store.
     */
    public G install(File source, File cover, TaskRecord info) throws Exception {
        if (source == null || !source.exists() || info == null) {
            throw new Exception("Nothing to install!");
        }
        String key = info.getKey();
        File target = getInstallDir(key);
        // Any earlier install under the same key is removed first, so a reinstall replaces it
        // rather than merging with it.
        FileUtils.deleteQuietly(target);
        // mkdirs() also returns false when the folder already exists, hence the second check.
        if (!target.mkdirs() && !target.isDirectory()) {
            throw new Exception("Can not create " + target);
        }
        String extra = info.getExtraData();
        // Extended records pass their own extra string, and others pass the cover URL; the same
        // value goes to the subclass hook and to the database row.
        String data = info instanceof ExtendedTaskInfo ? ((ExtendedTaskInfo) info).getExtra() : info.getCoverUrl();
        try {
            if (source.isDirectory()) {
                // The folder's contents, not the folder itself, land in target.
                copy(source, target);
                if (cover != null && cover.exists()) {
                    copy(cover, target);
                }
                onInfoWritten(target, extra, data);
            } else {
                File copied = new File(target, source.getName());
                FileUtils.copyFile(source, copied);
                File copiedCover = null;
                if (cover != null && cover.isFile()) {
                    copiedCover = new File(target, cover.getName());
                    FileUtils.copyFile(cover, copiedCover);
                }
                // info.json is only named here; creating it is left to onInstalledFiles.
                onInstalledFiles(new File(target, "info.json"), copied, copiedCover, info.getPreviewUrl());
            }
        } catch (Exception e) {
            FileUtils.deleteQuietly(target);
            throw e;
        } catch (Throwable e) {
            FileUtils.deleteQuietly(target);
            throw new Exception(e);
        }
        // The row is written only after the files are in place.
        ResourceGroupConfig config = dao().createGroup(getResourceType(), key, info.getLevel(), target.getAbsolutePath(),
                info.getSource(), extra, info.getHashValue(), data, info.getThumbnailUrl(), info.getPreviewUrl());
        if (config == null) {
            throw new Exception("Can not save the resource group!");
        }
        G resource = createResource(config);
        if (resource == null) {
            throw new Exception("Can not load the installed resource!");
        }
        addItem(resource, true);
        return resource;
    }

    /**
     * Copies recursively. For a directory, its children are copied into toDir and its sub-folders
     * are recreated by name; a plain file is copied into toDir under its own name. A directory
     * that cannot be listed copies nothing.
     */
    private static void copy(File from, File toDir) throws Exception {
        if (from.isDirectory()) {
            File[] children = from.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    File sub = new File(toDir, child.getName());
                    sub.mkdirs();
                    copy(child, sub);
                } else {
                    FileUtils.copyFile(child, new File(toDir, child.getName()));
                }
            }
        } else {
            FileUtils.copyFile(from, new File(toDir, from.getName()));
        }
    }
}
