/*
 * Store and task builder whose items and findByName results are HistoryList values.
 */
package app.download.history;

import app.download.model.TaskBuilder;
import app.download.model.TaskStore;

import java.util.List;

public interface HistoryQuery extends TaskStore, TaskBuilder {

    List<? extends HistoryList> getItems();

    @Override
    HistoryList findByName(String name);
}
