/*
 * Task paths plus a data path, group id and name for one entry.
 */
package app.resource.category;

import app.download.model.TaskPaths;

/**
 * 资源条目
 */
public interface ResourceEntry extends TaskPaths {
    String getDataPath();

    String getGroupId();

    String getName();
}
