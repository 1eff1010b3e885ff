/*
 * Callback contract a TaskManager uses to report a task added, added with an extra int code, or
 * removed, passing itself as caller.
 */
package app.download.control;

import app.download.model.TaskRecord;

public interface TaskEventListener {
    void onTaskAdded(TaskManager caller, String itemName, TaskParams params, TaskRecord taskInfo);
    void onTaskAddedWithCode(TaskManager caller, String itemName, TaskParams params, TaskRecord taskInfo, int code);
    void onTaskRemoved(TaskManager caller, String itemName, TaskParams params, TaskRecord taskInfo);
}
