/*
 * Task store and alternate builder whose index lookup, overridden name lookup and item list all
 * yield NamedHolder types.
 */
package app.resource.named;

import app.download.model.TaskBuilderAlt;
import app.download.model.TaskStore;

import java.util.List;

/**
 * 资源库
 */
public interface ResourceStore extends
        TaskStore,
        TaskBuilderAlt  {
    NamedHolder getItemAt(int index);

    @Override
    NamedHolder findByName(String id);

    List<? extends NamedHolder> getItems();
}
