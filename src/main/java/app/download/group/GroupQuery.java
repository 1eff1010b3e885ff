/*
 * Store and task builder whose items and findByName results are GroupList values.
 */
package app.download.group;

import app.download.model.TaskBuilder;
import app.download.model.TaskStore;

import java.util.List;

public interface GroupQuery extends TaskStore, TaskBuilder {

    List<? extends GroupList> getItems();

    @Override
    GroupList findByName(String name);

}
