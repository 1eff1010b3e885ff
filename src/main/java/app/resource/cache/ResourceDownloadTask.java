/*
 * Each task runs once on the shared pool. run() downloads into the params' primary file or folder
 * and the optional secondary file, hands them to the record's store to install, deletes the
 * downloaded copies and then calls end(). end() is the single exit: it is guarded so that the
 * LiveData gets one final state and the listener exactly one callback, even when cancel() and
 * run() race. Progress is posted as LoadState.loading along the way; a code of 0 means success, a
 * negative code means cancelled, and a positive code is the failure code.
 */
package app.resource.cache;

import androidx.lifecycle.MutableLiveData;

import app.download.control.TaskParams;
import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.model.TaskStore;
import app.util2.FileUtils;
import app.util2.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one resource (its file and, if the params name one, its cover; or, without a URL, each
 * file of the params' name-to-URL map into one folder) on the download
 * executor, installs it into the task's store and reports each state through the LiveData.
 * A downloaded package file (a zip) is unpacked into a folder of its name before installing.
 * Failure codes: 1 download failed, 2 install failed.
 */
public final class ResourceDownloadTask implements Runnable {

    public interface DownloadListener {
        void onSuccess(String key, TaskParams args, TaskRecord task);

        void onFailure(String key, TaskParams args, TaskRecord task, int code);

        void onCancelled(String key, TaskParams args, TaskRecord task);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final DownloadListener listener;
    public final String key;
    public final TaskParams args;
    public final TaskRecord task;
    public final MutableLiveData<LoadState> liveData;
    /**
     * Set by cancel(). download() checks it between buffer reads, so a running download stops
     * early.
     */
    private volatile boolean cancelled;
    private volatile boolean finished;
    /**
     * Lets cancel() tell whether run() has begun and will report the cancellation itself.
     */
    private volatile boolean started;
    private Future<?> future;
    /**
     * The last computed fraction, kept so that a cancel or failure state carries how far loading
     * got.
     */
    private float progress;

    private ResourceDownloadTask(DownloadListener listener, String key, TaskParams args, TaskRecord task, MutableLiveData<LoadState> liveData) {
        this.listener = listener;
        this.key = key;
        this.args = args;
        this.task = task;
        this.liveData = liveData;
    }

    public static ResourceDownloadTask create(DownloadListener listener, String key, TaskParams args, TaskRecord task, MutableLiveData<LoadState> liveData) {
        return new ResourceDownloadTask(listener, key, args, task, liveData);
    }

    public void execute() {
        future = DownloadExecutor.getExecutor().submit(this);
    }

    /** Returns false once the task has finished. */
    public boolean cancel() {
        if (finished) {
            return false;
        }
        cancelled = true;
        // If future.cancel succeeds before run() starts, run() never executes, so the cancellation
        // is reported here; once run() has started, it notices the flag and reports it itself.
        if (future != null && future.cancel(true) && !started) {
            end(LoadState.canceled(progress), -1);
        }
        return true;
    }

    @Override
    public void run() {
        started = true;
        // The cover is fetched only when both its URL and a target file are given.
        boolean hasCover = args.getCoverUrl() != null && args.getSecondaryFile() != null;
        try {
            if (args.getUrl() == null && args.getFileUrls() != null) {
                // A group: each named file of the map lands in the primary folder.
                File folder = args.getPrimaryFile();
                folder.mkdirs();
                int i = 0, count = args.getFileUrls().size();
                for (Map.Entry<String, String> child : args.getFileUrls().entrySet()) {
                    File file = new File(folder, child.getKey());
                    // Arguments are evaluated left to right, so the range runs from i/count before
                    // the increment to (i+1)/count after it. With 4 files, the first spans 0 to
                    // 0.25 and the last 0.75 to 1.
                    download(child.getValue(), file, (float) i / count, (float) ++i / count);
                    unpackIfZip(file);
                }
            } else {
                // With a cover, the main file fills 0 to 0.9 of the progress and the cover fills
                // the rest.
                download(args.getUrl(), args.getPrimaryFile(), 0f, hasCover ? 0.9f : 1f);
            }
            if (hasCover) {
                download(args.getCoverUrl(), args.getSecondaryFile(), 0.9f, 1f);
            }
        } catch (Exception e) {
            // An exception thrown because of cancellation is reported as cancelled, not as
            // download failure 1.
            end(cancelled ? LoadState.canceled(progress) : LoadState.failed(progress, 1), cancelled ? -1 : 1);
            return;
        }
        if (cancelled) {
            end(LoadState.canceled(progress), -1);
            return;
        }
        TaskStore store = task.getStore();
        // A record with no store, or a store that returns null (ResourceInstaller.addTask does so
        // on any install error), leads to failure code 2.
        StickerResource installed = store == null ? null
                : store.addTask(args.getPrimaryFile(), hasCover ? args.getSecondaryFile() : null, task);
        // The downloaded copies are removed whatever the install outcome; ResourceInstaller has
        // already copied them into its install folder.
        FileUtils.deleteQuietly(args.getPrimaryFile());
        if (hasCover) {
            FileUtils.deleteQuietly(args.getSecondaryFile());
        }
        if (installed == null) {
            end(LoadState.failed(1f, 2), 2);
        } else {
            end(LoadState.done(installed), 0);
        }
    }

    /**
     * The synchronized lock and the finished flag make this run only once: a second call, for
     * example from cancel() after run() has ended, does nothing.
     */
    private synchronized void end(LoadState state, int code) {
        if (finished) {
            return;
        }
        finished = true;
        liveData.postValue(state);
        if (code == 0) {
            listener.onSuccess(key, args, task);
        } else if (code < 0) {
            listener.onCancelled(key, args, task);
        } else {
            listener.onFailure(key, args, task, code);
        }
    }

    // A package file (a zip) becomes a folder of the same name holding its entries.
    private static void unpackIfZip(File file) throws Exception {
        byte[] head = new byte[2];
        try (InputStream in = new java.io.FileInputStream(file)) {
            // Files shorter than two bytes, or not starting with the zip signature PK, are left as
            // they are.
            if (in.read(head) != 2 || head[0] != 'P' || head[1] != 'K') {
                return;
            }
        }
        File zip = new File(file.getPath() + ".zip");
        // The file is moved aside to name.zip so the folder can take its original name. A failed
        // rename or unzip throws, which run() reports as failure 1.
        if (!file.renameTo(zip) || !ZipUtils.unzipFile(zip, file, 0)) {
            throw new Exception("Can not unpack " + file);
        }
        zip.delete();
    }

    private void download(String url, File target, float from, float to) throws Exception {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new Exception("HTTP " + response.code() + " for " + url);
            }
            // contentLength() is -1 when the length is unknown; in that case no progress is posted
            // for this file.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (cancelled) {
                        throw new Exception("Cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Example: from 0 and to 0.9, with 500 of 1000 bytes done, gives 0.45.
                        progress = from + (to - from) * done / total;
                        // below 1 while loading: a row takes 1 for done, which comes once the file is installed
                        liveData.postValue(LoadState.loading(Math.min(progress, 0.99f)));
                    }
                }
            }
        }
    }
}
