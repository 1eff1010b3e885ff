/*
 * Store and task builder whose items and findByName results are TaskGroup values.
 */
package app.download.query;

import app.download.model.TaskBuilder;
import app.download.model.TaskStore;

import java.util.List;

public interface TaskQuery extends TaskStore, TaskBuilder {

    List<? extends TaskGroup> getItems();

    @Override
    TaskGroup findByName(String name);
}
