/*
 * Task store and factory whose index lookup and overridden name lookup both return DurationHolder.
 */
package app.resource.duration;

import app.download.model.TaskFactory;
import app.download.model.TaskStore;

public interface DurationCatalog extends
        TaskStore,
        TaskFactory {
    DurationHolder getItemAt(int index);

    @Override
    DurationHolder findByName(String id);
}
