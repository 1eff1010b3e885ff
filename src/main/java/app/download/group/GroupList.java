/*
 * TaskSummary that holds a list of GroupItem entries.
 */
package app.download.group;

import app.download.model.TaskSummary;

import java.util.List;

public interface GroupList extends TaskSummary {

    List<? extends GroupItem> getItems();
}
