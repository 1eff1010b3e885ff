/*
 * Task store and factory whose index lookup and overridden name lookup both return TimedHolder.
 */
package app.resource.timed;

import app.download.model.TaskFactory;
import app.download.model.TaskStore;

public interface TimedCatalog extends
        TaskStore,
        TaskFactory {
    TimedHolder getItemAt(int index);

    @Override
    TimedHolder findByName(String id);
}
