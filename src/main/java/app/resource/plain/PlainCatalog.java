/*
 * Task store and factory exposing PlainHolder through an overridden name lookup and an item list.
 */
package app.resource.plain;

import app.download.model.TaskFactory;
import app.download.model.TaskStore;

import java.util.List;

public interface PlainCatalog extends
        TaskStore,
        TaskFactory {
    @Override
    PlainHolder findByName(String id);

    List<? extends PlainHolder> getItems();
}
