package app.resource.timed;

import app.download.model.TaskPaths;

/**
 * 资源项扩展接口
 */
public interface TimedResource extends TaskPaths {
    /**
     * Same contract as DurationResource: the duration is returned as a string.
     */
    String getDuration();
}
