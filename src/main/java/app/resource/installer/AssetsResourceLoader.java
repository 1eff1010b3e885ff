/*
 * Installs resources bundled in the app's assets. install reads a JSON list of
 * AssetsResourceConfig entries from getConfigPath. For each entry, loadResource copies or unzips
 * the asset into a folder under the cache directory, installs it, and adds the result to the store
 * without notifying listeners. Which install path runs depends on which builder interface the
 * concrete loader implements. Failures are logged or turn into a null result, and the temporary
 * folder is deleted after each attempt.
 */
package app.resource.installer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnebex.promovie.imovieaction.resource.impl.assets.AssetsResourceConfig;
import com.google.gson.reflect.TypeToken;
import com.cydalin.common.gson.GsonHelper;

import app.config.StorageDirs;
import app.download.model.LocalTaskInfo;
import app.download.model.RemoteTaskInfo;
import app.download.model.StickerResource;
import app.download.model.TaskBuilder;
import app.download.model.TaskBuilderAlt;
import app.download.model.TaskFactory;
import app.download.task.ResourceDownloadManager;
import app.logging2.Logger;
import app.resource.base.ResourceSourceBase;
import app.resource.install.ResourceInstaller;
import app.util2.FileUtils;
import app.util2.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class AssetsResourceLoader<G extends StickerResource> extends ResourceInstaller<G> implements Installable {

    public abstract String getConfigPath();

    @Override
    public void install(Context context) {
        List<AssetsResourceConfig> configs = loadConfigs(context);
        if(configs==null || configs.isEmpty()) {
            return;
        }
        // Each entry gets its own subfolder of the cache directory, named by the config key.
        File cachedDir = StorageDirs.cacheDir();
        for(AssetsResourceConfig config : configs) {
            if(config == null) {
                continue;
            }
            G resource = loadResource(context, cachedDir, config);
            if(resource != null) {
                // notify is false, so listeners are not called for each added entry.
                addItem(resource, false);
            }
        }
    }

    public final List<AssetsResourceConfig> loadConfigs(Context context) {
        InputStream stream;
        String configPath = getConfigPath();
        if(TextUtils.isEmpty(configPath)) {
            return null;
        }
        try {
            // An empty config path or an asset that cannot be opened gives null, which install
            // treats the same as an empty list.
            stream = context.getAssets().open(configPath);
        } catch (Exception e) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            // Reads the whole asset into memory in 1 KB chunks, then decodes it as UTF-8 before
            // parsing.
            for(int len; (len=stream.read(temp)) != -1; ) {
                baos.write(temp, 0, len);
            }
            // The anonymous TypeToken subclass carries the generic element type so Gson builds
            // AssetsResourceConfig objects; malformed JSON lands in the catch and gives null.
            return (List<AssetsResourceConfig>)
                    GsonHelper.fromJson(baos.toString(StandardCharsets.UTF_8.name()),
                            (new TypeToken<List<AssetsResourceConfig>>() {}).getType());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // The stream is closed on both success and failure, and close errors are ignored.
                stream.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Installs one config entry. Returns null when an item with this name exists and
     * ResourceDownloadManager.isDifferentName reports the versions as not different, when copying fails,
     * or when installing throws. The branch depends on whether this object is a TaskBuilder, a
     * TaskBuilderAlt or a TaskFactory, checked in that order.
     */
    public final G loadResource(Context context, File parent, AssetsResourceConfig config) {
        // config.getId becomes the task key, while config.getKey is the name used for the lookup,
        // for the install folder and as the last builder argument.
        String key = config.getId();
        String name = config.getKey();
        G current = findByName(name);
        // The version check applies only when the existing item is a ResourceSourceBase; any other
        // existing type, or no item, goes on to a fresh install.
        if(current instanceof ResourceSourceBase) {
            if(!ResourceDownloadManager.isDifferentName(current.getVersion(), config.getVersion())) {
                return null;
            }
        }
        File finalPath;
        // Strips the asset URL prefix so the rest is a path for AssetManager.open; a URL without
        // that prefix is used unchanged.
        String sourcePath = config.getUrl().replaceFirst("file:///android_asset/","");
        File installDir = new File(parent, name);
        G resource = null;
        if(this instanceof  TaskBuilder) {
            LocalTaskInfo info;
            // In this branch the asset is copied as one stream through extractAsset, not unzipped,
            // before a task cast to LocalTaskInfo is built and passed to installSingle.
            if(extractAsset(context, installDir, sourcePath)) {
                // Arguments follow ResourceRepository.buildTask's order: key, level 0, type 2, the
                // config serialized back to JSON as extra data, no source or icon URL, the version
                // in the background-URL slot and the name in the device-info slot.
                info = (LocalTaskInfo) ((TaskBuilder)this).buildTask(
                        key,
                        0,
                        2,
                        GsonHelper.toJson(config),
                        null,
                        null,
                        config.getVersion(),
                        name
                );
                try {
                    resource = (G) installSingle(installDir, info);
                } catch (Exception e) {
                    Logger.error("AssetsInstallableResourceManager", Log.getStackTraceString(e));
                }
            } else {
                Logger.error("AssetsInstallableResourceManager", "copy err");
            }
            // Deletion runs whether or not installation succeeded, so each attempt removes its own
            // copy.
            FileUtils.deleteQuietly(installDir);
        } else if(this instanceof  TaskBuilderAlt) {
            RemoteTaskInfo info;
            // Same copy step as the TaskBuilder branch, but install is called with a null second
            // argument, and a failed copy returns null without a log entry.
            if(extractAsset(context, installDir, sourcePath)) {
                info = (RemoteTaskInfo) ((TaskBuilderAlt)this).buildTaskAlt(
                        key,
                        0,
                        2,
                        GsonHelper.toJson(config),
                        null,
                        null,
                        config.getVersion(),
                        name
                );
                try {
                    resource = (G) install(installDir, null, info);
                } catch (Exception e) {
                    Logger.error("AssetsInstallableResourceManager", Log.getStackTraceString(e));
                }
            }
            FileUtils.deleteQuietly(installDir);
        } else if(this instanceof TaskFactory) {
            // Only this branch unzips the asset; the unzipped folder is then searched for the
            // entry, an image and info.json.
            if(copyAsset(context, installDir, sourcePath)) {
                // entryDir is the first top-level entry that is neither info.json nor an image,
                // and finalPath is the first image; each is the first match in listFiles order.
                File entryDir = findResourceFolder(installDir);
                finalPath = findSubdirectory(installDir);
                File configPath = findInfoFile(installDir);
                // A missing image only makes finalPath null, but a missing entry or info.json
                // aborts with a null result.
                if(entryDir==null || configPath == null) {
                    resource = null;
                } else {
                    try {
                        resource = (G) installEntry(
                                entryDir,
                                finalPath,
                                configPath,
                                key,
                                0,
                                2,
                                GsonHelper.toJson(config),
                                null,
                                null,
                                config.getVersion(),
                                name
                        );
                    } catch (Exception e) {
                        Logger.error("AssetsInstallableResourceManager", Log.getStackTraceString(e));
                    }
                }
            } else {
                resource = null;
            }
            FileUtils.deleteQuietly(installDir);
        }
        return resource;
    }


    /**
     * This unzips the asset stream into folder through ZipUtils.unzipStream and returns its
     * success flag; an empty path or an asset that cannot be opened gives false.
     */
    public final boolean copyAsset(Context context, File folder, String assetPath) {
        InputStream stream;
        if(TextUtils.isEmpty(assetPath)) {
            return false;
        }
        try {
            stream = context.getAssets().open(assetPath);
        } catch (Exception e) {
            return false;
        }
        boolean statue = ZipUtils.unzipStream(stream, folder, 0);
        try {
            stream.close();
        } catch (Exception e) {

        }
        return statue;
    }


    /**
     * Scans only the top level of folder and returns the first entry that is neither info.json nor
     * accepted by FileUtils.isImageFile. A missing, non-directory or empty folder gives null.
     */
    public final File findResourceFolder(File folder) {
        if(folder==null || !folder.exists() || !folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        if(files==null || files.length<=0) {
            return null;
        }
        for(File file : files) {
            if(file==null) {
                continue;
            }
            if(TextUtils.equals(file.getName(), "info.json")) {
                continue;
            }
            if(!FileUtils.isImageFile(file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Returns the first top-level entry that FileUtils.isImageFile accepts, or null when there is
     * none or folder is not an existing directory.
     */
    public final File findSubdirectory(File folder) {
        if(folder==null || !folder.exists() || !folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        if(files==null || files.length<=0) {
            return null;
        }
        for(File file : files) {
            if(file==null) {
                continue;
            }
            if(FileUtils.isImageFile(file)) {
                return file;
            }
        }
        return null;
    }



    /**
     * Hands the raw asset stream to FileUtils.copyStream with no unzipping, and closes the stream
     * here whatever the result.
     */
    public final boolean extractAsset(Context context, File folder, String assetPath) {
        InputStream stream;
        if(TextUtils.isEmpty(assetPath)) {
            return false;
        }
        try {
            stream = context.getAssets().open(assetPath);
        } catch (Exception e) {
            return false;
        }
        boolean state = FileUtils.copyStream(stream, folder);
        try {
            stream.close();
        } catch (Exception e) {

        }
        return state;
    }

    /**
     * Matches only an entry named exactly info.json at the top level; copies in subfolders are not
     * found.
     */
    public final File findInfoFile(File folder) {
        if(folder==null || !folder.exists() || !folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        if(files==null || files.length<=0) {
            return null;
        }
        for(File file : files) {
            if(file==null) {
                continue;
            }
            if(TextUtils.equals(file.getName(), "info.json")) {
                return file;
            }
        }
        return null;
    }

}
