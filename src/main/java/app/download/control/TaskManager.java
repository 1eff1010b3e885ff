/*
 * Tracks tasks by item name: listeners can be registered, each task's status observed through
 * LiveData, and a task cancelled by name.
 */
package app.download.control;

import androidx.lifecycle.LiveData;

import app.download.model.TaskRecord;

public interface TaskManager {

    void addListener(TaskEventListener listener);
    LiveData<? extends TaskStatus> getStatus(String itemName);
    LiveData<? extends TaskStatus> getStatusWithParams(String itemName, TaskParams params, TaskRecord taskInfo);
    public boolean cancel(String itemName);
}
