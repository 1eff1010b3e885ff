/*
 * A TaskStore and TaskFactory whose findByName is narrowed, by a covariant override, to return a
 * ResourceIndex, so callers need no cast.
 */
package app.resource.model;

import app.download.model.TaskFactory;
import app.download.model.TaskStore;

public interface ResourceIndexProvider extends TaskStore, TaskFactory {

    @Override
    ResourceIndex findByName(String key);

}
