/*
 * TaskPaths subtype that declares nothing further of its own.
 */
package app.download.query;

import app.download.model.TaskPaths;

public interface TaskItem extends TaskPaths {
}
