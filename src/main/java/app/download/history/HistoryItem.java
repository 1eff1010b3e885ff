/*
 * TaskPaths entry that also reports the name of its group.
 */
package app.download.history;

import app.download.model.TaskPaths;

public interface HistoryItem extends TaskPaths {

    String getGroupName();
}
