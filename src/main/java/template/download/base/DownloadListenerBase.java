/*
 * Subclasses receive a download task's lifecycle events as okgo Progress snapshots, and on
 * completion they also receive the downloaded File.
 */
package template.download.base;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Receives the events of one template download task, on the main thread. tag names the listener
 * so that a task holds at most one listener per tag.
 */
public abstract class DownloadListenerBase {
    /**
     * Set once in the constructor and final, so a listener's tag never changes afterwards.
     */
    public final Object tag;

    public DownloadListenerBase(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
