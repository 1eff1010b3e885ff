/*
 * Task paths extended with a name getter for one resource entry.
 */
package app.resource.named;

import app.download.model.TaskPaths;

/**
 * 资源条目扩展接口
 */
public interface NamedResource extends TaskPaths {
    String getName();
}
