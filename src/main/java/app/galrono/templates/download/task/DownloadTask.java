/*
 * Downloads one file for its Progress record and reports each state change to its listeners. start
 * queues the task on DownloadHelper's pool, and run streams the response into progress.filePath
 * while updating sizes and fraction. pause, restart and remove change the status and the paused
 * flag that run checks between buffers. The Progress object is shared between the caller's thread
 * and the pool thread, and save persists it on finish, error and restart.
 */
package app.galrono.templates.download.task;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import app.galrono.templates.download.DownloadHelper;
import template.download.base.DownloadListenerBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One template file download: its Progress record, its listeners (one per tag) and its run on the
 * helper's pool. Listeners hear every state change on the main thread.
 */
public final class DownloadTask implements Runnable, Comparable<DownloadTask> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress;
    /**
     * Keyed by listener.tag, so registering a second listener with the same tag replaces the
     * first.
     */
    private final Map<Object, DownloadListenerBase> listeners = new LinkedHashMap<>();
    /**
     * Set by pause and cleared by start. It is volatile because run reads it on the pool thread.
     */
    private volatile boolean paused;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    /**
     * PriorityBlockingQueue orders a task when it is inserted, so a priority set after start does
     * not reorder an already queued task.
     */
    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListenerBase listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    /** A finished download reports onFinish again; otherwise the download is queued. */
    public void start() {
        // A finished record whose file still exists is reported again instead of downloaded. If
        // the file is gone, FINISH passes the next check and the task queues anew.
        if (progress.status == Progress.FINISH && new File(progress.filePath).isFile()) {
            post(l -> l.onFinish(new File(progress.filePath), progress));
            return;
        }
        // The task is already queued or running, and executing it again would put the same task in
        // the pool twice.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        // Cleared before queuing; otherwise run would return at once for a task that was paused
        // earlier.
        paused = false;
        progress.status = Progress.WAITING;
        DownloadHelper.getInstance().getThreadPool().execute(this);
    }

    public void restart() {
        pause();
        new File(progress.filePath).delete();
        // Status NONE makes start neither report an old finish nor treat the task as already
        // queued.
        progress.status = Progress.NONE;
        progress.fraction = 0;
        progress.currentSize = 0;
        progress.exception = null;
        save();
        start();
    }

    public void pause() {
        paused = true;
        // This removes the task only while it still waits in the queue. A running download stops
        // when it sees the flag at its next buffer.
        DownloadHelper.getInstance().getThreadPool().remove(this);
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
        }
    }

    /**
     * Steps run in this order: pause, delete the file if asked, drop the stored record and
     * registry entry, then notify listeners with onRemove on the main thread.
     */
    public void remove(boolean deleteFile) {
        pause();
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        DownloadHelper.removeTask(progress.tag);
        post(l -> l.onRemove(progress));
    }

    @Override
    public int compareTo(DownloadTask other) {
        // The arguments are reversed so the higher priority sorts first. With this at 5 and other
        // at 1, compare(1, 5) gives -1, so this task is taken first.
        return Integer.compare(other.progress.priority, progress.priority);
    }

    @Override
    public void run() {
        // A task paused after leaving the queue but before running ends here, keeping the status
        // that pause set.
        if (paused) {
            return;
        }
        progress.status = Progress.LOADING;
        post(l -> l.onStart(progress));
        File file = new File(progress.filePath);
        try {
            Object request = progress.request;
            // The stored request is used when it is a GetRequest; anything else falls back to a
            // plain GET of the URL.
            GetRequest<?> get = request instanceof GetRequest ? (GetRequest<?>) request : new GetRequest<File>(progress.url);
            file.getParentFile().mkdirs();
            // execute blocks this pool thread, and try-with-resources closes the response on every
            // path.
            try (Response response = get.execute()) {
                ResponseBody body = response.body();
                // A non-success reply or a missing body is turned into an exception so it takes
                // the error path.
                if (!response.isSuccessful() || body == null) {
                    throw new Exception("HTTP " + response.code() + " for " + progress.url);
                }
                // contentLength is -1 when the server does not send a length; fraction is then not
                // updated and no onProgress is posted.
                progress.totalSize = body.contentLength();
                progress.currentSize = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Checked once per buffer. Returning here leaves a partial file and the
                        // PAUSE status, and skips the finish steps.
                        if (paused) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        if (progress.totalSize > 0) {
                            // Example: 4096 of 16384 bytes gives 0.25, posted once per buffer.
                            progress.fraction = progress.currentSize * 1f / progress.totalSize;
                            post(l -> l.onProgress(progress));
                        }
                    }
                }
            }
            // Reached only when the stream has ended; fraction is set to 1 even when the size was
            // unknown.
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            save();
            post(l -> l.onFinish(file, progress));
        } catch (Exception e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            save();
            post(l -> l.onError(progress));
        }
    }

    private interface Event {
        void send(DownloadListenerBase listener);
    }

    /**
     * Listeners are copied under the lock when the message runs on the main thread, so a listener
     * may register another during a callback without affecting the current loop. They read the
     * shared progress as it is at delivery time.
     */
    private void post(Event event) {
        MAIN.post(() -> {
            DownloadListenerBase[] all;
            synchronized (listeners) {
                all = listeners.values().toArray(new DownloadListenerBase[0]);
            }
            for (DownloadListenerBase listener : all) {
                event.send(listener);
            }
        });
    }
}
