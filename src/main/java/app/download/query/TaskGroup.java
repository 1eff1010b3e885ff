/*
 * TaskSummary that holds a list of TaskItem entries.
 */
package app.download.query;

import app.download.model.TaskSummary;

import java.util.List;

public interface TaskGroup extends TaskSummary {

    List<? extends TaskItem> getItems();

}
