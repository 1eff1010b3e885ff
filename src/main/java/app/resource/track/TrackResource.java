/*
 * Task paths plus the data path and group id of one track.
 */
package app.resource.track;

import app.download.model.TaskPaths;

/**
 * 资源项扩展接口
 */
public interface TrackResource extends TaskPaths {
    String getDataPath();

    String getGroupId();
}
