package app.resource.track;

import app.download.model.TaskBuilder;
import app.download.model.TaskStore;

import java.util.List;

/**
 * 资源库
 */
public interface TrackCatalog extends TaskStore, TaskBuilder {
    /**
     * ResourceLoadTask walks indexes 0 to size() - 1 and skips null entries.
     */
    TrackHolder getItemAt(int index);

    @Override
    TrackHolder findByName(String id);

    // 【重要】通过 covariant override，返回更具体的类型
    @Override
    List<? extends TrackHolder> listAll(boolean recursive);
}
