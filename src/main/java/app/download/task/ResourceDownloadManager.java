/*
 * Builds one manager on first use that owns a fixed set of resource stores and a task manager, and
 * hands each one out through a getter. init fetches or creates the manager and passes ten of the
 * stores, as one TaskStore array, to ResourceInstallTask.install. The static helpers compare names
 * and paths. isDifferentName works on the raw strings, while isSameUri and isSameDirectory compare
 * only what FileUtils.getFileName extracts from them.
 */
package app.download.task;

import android.app.Application;
import android.text.TextUtils;

import app.download.control.TaskManager;
import app.download.file.FileQuery;
import app.download.group.GroupQuery;
import app.download.history.HistoryQuery;
import app.download.model.TaskStore;
import app.download.query.TaskQuery;
import app.resource.cache.ResourceManager;
import app.resource.caption.CaptionCatalogLoader;
import app.resource.category.ResourceCatalog;
import app.resource.duration.DurationCatalog;
import app.resource.effect.EffectResourceFactory;
import app.resource.filter.FilterResourceFactory;
import app.resource.impl.ResourceInstallTask;
import app.resource.model.ResourceIndexProvider;
import app.resource.music.MusicResourceProvider;
import app.resource.named.ResourceStore;
import app.resource.plain.PlainCatalog;
import app.resource.sample.SampleResourceProvider;
import app.resource.sound.SoundResourceProvider;
import app.resource.sticker.StickerResourceProvider;
import app.resource.timed.TimedCatalog;
import app.resource.track.TrackCatalog;
import app.ui.transition.ResourceTransitionProvider;
import app.util2.FileUtils;
import resource.font.FontResourceFactory;
import resource.gif.GifResourceFactory;
import resource.motion.MotionResourceFactory;

import java.io.File;

/**
 * Holds one instance of each resource store. startAll installs every store except fontStore.
 */
public final class ResourceDownloadManager {

    /**
     * This field is public and mutable, so any code can read or replace it. getInstance builds a
     * new manager only while the field is null.
     */
    public static ResourceDownloadManager instance;

    /**
     * A null app is ignored and nothing is installed. Each non-null call runs startAll again.
     */
    public static void init(Application app) {
        if (app == null) {
            return;
        }
        getInstance().startAll();
    }

    /**
     * Created on the first call and reused after that. init also goes through here.
     */
    public static ResourceDownloadManager getInstance() {
        if (instance == null) {
            instance = new ResourceDownloadManager();
        }
        return instance;
    }

    /**
     * Every store is created along with the manager, before init installs anything.
     */
    public final GroupQuery filterStore = new FilterResourceFactory();
    public final ResourceStore stickerStore = new StickerResourceProvider();
    public final TaskQuery captionStore = new CaptionCatalogLoader();
    public final TrackCatalog transitionStore = new ResourceTransitionProvider();
    public final HistoryQuery effectStore = new EffectResourceFactory();
    public final DurationCatalog musicStore = new MusicResourceProvider();
    public final TimedCatalog soundStore = new SoundResourceProvider();
    public final ResourceCatalog motionStore = new MotionResourceFactory();
    public final PlainCatalog sampleStore = new SampleResourceProvider();
    public final ResourceIndexProvider gifStore = new GifResourceFactory();
    public final FileQuery fontStore = new FontResourceFactory();
    /**
     * taskManager is never put into startAll's array, so install never receives it.
     */
    public final TaskManager taskManager = new ResourceManager();

    public ResourceDownloadManager() {
    }

    public HistoryQuery getEffectStore() {
        return effectStore;
    }

    public GroupQuery getFilterStore() {
        return filterStore;
    }

    public FileQuery getFontStore() {
        return fontStore;
    }

    public ResourceIndexProvider getGifStore() {
        return gifStore;
    }

    public ResourceCatalog getMotionStore() {
        return motionStore;
    }

    public DurationCatalog getMusicStore() {
        return musicStore;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public PlainCatalog getSampleStore() {
        return sampleStore;
    }

    public TimedCatalog getSoundStore() {
        return soundStore;
    }

    public ResourceStore getStickerStore() {
        return stickerStore;
    }

    public TrackCatalog getTransitionStore() {
        return transitionStore;
    }

    /**
     * Every element must be assignable to TaskStore, so each of these ten field types is a
     * TaskStore. The array order is the order in which the stores reach install.
     */
    public final void startAll() {
        // fontStore is not part of the installed set
        TaskStore[] stores = new TaskStore[]{
            filterStore,
            stickerStore,
            captionStore,
            transitionStore,
            effectStore,
            musicStore,
            soundStore,
            motionStore,
            sampleStore,
            gifStore,
        };
        // All ten stores go to install together in one call, not one call per store.
        ResourceInstallTask.install(stores);
    }

    // An empty name on either side counts as different.
    public static boolean isDifferentName(String a, String b) {
        // TextUtils.isEmpty treats null as empty, so null counts the same as "". For example, ("",
        // "") and ("a", null) both return true, while ("x", "x") returns false.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return true;
        }
        // Case-sensitive, so "a" and "A" count as different.
        return !a.equals(b);
    }

    /**
     * Compares only what FileUtils.getFileName returns for each path, not the whole paths.
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean isSameUri(String pathA, String pathB) {
        // Two different paths give true whenever getFileName maps them to the same value. The
        // directories that lead to each name play no part in the result.
        String nameA = FileUtils.getFileName(pathA);
        String nameB = FileUtils.getFileName(pathB);
        return TextUtils.equals(nameA, nameB);
    }

    /**
     * Unlike isSameUri, a null or empty path here always gives false, never a match.
     */
    public static boolean isSameDirectory(String pathA, String pathB) {
        // Like isDifferentName, an empty path on either side never counts as a match.
        if (!TextUtils.isEmpty(pathA) && !TextUtils.isEmpty(pathB)) {
            // The File objects are built only to split off the parent path. Building them and
            // calling getParent are string operations that never touch the disk.
            File fileA = new File(pathA);
            File fileB = new File(pathB);
            // Only the parent directories' names from FileUtils.getFileName are compared, not full
            // parent paths. A path with no parent gives a null parent.
            String parentA = FileUtils.getFileName(fileA.getParent());
            String parentB = FileUtils.getFileName(fileB.getParent());
            return TextUtils.equals(parentA, parentB);
        }
        return false;
    }

    public TaskQuery getCaptionStore() {
        return captionStore;
    }
}
