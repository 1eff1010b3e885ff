/*
 * Holds StickerResource entries: adds files with their TaskRecord, lists, finds by name, counts,
 * and keeps ErrorCallbacks that registered for error notices.
 */
package app.download.model;

import java.io.File;
import java.util.List;

public interface TaskStore {

    StickerResource addTask(File primaryFile, File secondaryFile, TaskRecord taskInfo);

    /**
     * Like addTask, but several primary files share one secondary file and one TaskRecord.
     */
    StickerResource addTasks(File[] primaryFiles, File secondaryFile, TaskRecord taskInfo);

    List<? extends StickerResource> listAll(boolean includeDownloading);
    StickerResource findByName(String archiveName);
    int size();

    void addCallback(ErrorCallback callback);
    void removeCallback(ErrorCallback callback);

    interface Callback {
        void onChanged(TaskStore caller);
    }

    interface ErrorCallback {
        void onError(TaskStore caller);
    }

}
