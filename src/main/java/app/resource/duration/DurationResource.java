package app.resource.duration;

import app.download.model.TaskPaths;

/**
 * 资源项扩展接口
 */
public interface DurationResource extends TaskPaths {
    /**
     * Duration comes back as a string; parse it where numbers are needed.
     */
    String getDuration();
}
