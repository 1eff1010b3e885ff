/*
 * TaskSummary that holds a list of HistoryItem entries.
 */
package app.download.history;

import app.download.model.TaskSummary;

import java.util.List;

public interface HistoryList extends TaskSummary {

    List<? extends HistoryItem> getItems();
}
