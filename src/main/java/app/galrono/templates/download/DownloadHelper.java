/*
 * Keeps one shared registry that maps each tag to its DownloadTask, so asking for a tag twice
 * yields the same task with its listeners and progress. createTask builds the Progress record for
 * a new URL, and restoreTask and restoreTasks rebuild tasks from saved records. removeTask drops
 * an entry once a task is removed. Started tasks queue themselves on the shared pool, and stopAll
 * pauses every registered task.
 */
package app.galrono.templates.download;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import app.galrono.templates.download.task.DownloadTask;
import app.templates.util.TemplateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The template download tasks, one per tag (the URL), run on a pool that takes higher priorities
 * first. Files land in the template folder (TemplateManager.localDir) under the URL's last segment.
 */
public final class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();

    /**
     * Every method guards this map with its own monitor. Insertion order is kept, so stopAll
     * pauses tasks in the order they were registered.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /**
     * The PriorityBlockingQueue is unbounded, so the pool never grows past its one core thread.
     * Downloads therefore run one at a time, and waiting ones are taken in DownloadTask.compareTo
     * order. Queued elements must be Comparable, which DownloadTask is.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>());
    /**
     * Read once when the helper is created; every new task's file is placed in this folder.
     */
    private String folder = TemplateManager.localDir;

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    /** The task of this tag: the known one, or a new one for the request. */
    public static DownloadTask createTask(String tag, GetRequest<File> request) {
        synchronized (INSTANCE.tasks) {
            DownloadTask task = INSTANCE.tasks.get(tag);
            if (task == null) {
                Progress progress = new Progress();
                progress.tag = tag;
                // With no request, the tag itself is used as the URL. The file name is derived
                // from that URL and joined to the folder to form filePath.
                progress.url = request == null ? tag : request.getUrl();
                progress.folder = INSTANCE.folder;
                progress.fileName = TemplateManager.fileName(progress.url);
                progress.filePath = new File(progress.folder, progress.fileName).getPath();
                progress.request = request;
                task = new DownloadTask(progress);
                INSTANCE.tasks.put(tag, task);
            } else if (request != null) {
                task.progress.request = request;
            }
            return task;
        }
    }

    /** The task of a stored record, rebuilt if needed. */
    public static DownloadTask restoreTask(Progress progress) {
        synchronized (INSTANCE.tasks) {
            // A task already held for this tag wins and the passed record is ignored, so live
            // progress is not replaced by a stored copy.
            DownloadTask task = INSTANCE.tasks.get(progress.tag);
            if (task == null) {
                // Saved records may lack a request, so a plain GET of the stored URL is built for
                // run to execute.
                if (progress.request == null) {
                    progress.request = new GetRequest<File>(progress.url);
                }
                task = new DownloadTask(progress);
                INSTANCE.tasks.put(progress.tag, task);
            }
            return task;
        }
    }

    /**
     * A null list gives an empty result; otherwise there is one task per record, in the same
     * order.
     */
    public static List<DownloadTask> restoreTasks(List<Progress> progressList) {
        List<DownloadTask> list = new ArrayList<>();
        if (progressList != null) {
            for (Progress progress : progressList) {
                list.add(restoreTask(progress));
            }
        }
        return list;
    }

    /**
     * Called from DownloadTask.remove; the task object is only forgotten here, not changed.
     */
    public static void removeTask(String tag) {
        synchronized (INSTANCE.tasks) {
            INSTANCE.tasks.remove(tag);
        }
    }

    public void stopAll() {
        List<DownloadTask> all;
        // The snapshot is taken under the lock and the tasks are paused outside it, so pause never
        // runs while the registry is locked.
        synchronized (tasks) {
            all = new ArrayList<>(tasks.values());
        }
        for (DownloadTask task : all) {
            task.pause();
        }
    }
}
