/*
 * Declares a task store and builder whose index lookup, overridden name lookup and full listing
 * all return ResourceCategory types.
 */
package app.resource.category;

import app.download.model.TaskBuilder;
import app.download.model.TaskStore;

import java.util.List;

/**
 * 资源目录
 */
public interface ResourceCatalog extends
        TaskStore,
        TaskBuilder {
    ResourceCategory getItemAt(int index);

    @Override
    ResourceCategory findByName(String id);

    @Override
    List<? extends ResourceCategory> listAll(boolean recursive);
}
