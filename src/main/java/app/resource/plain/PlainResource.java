package app.resource.plain;

import app.download.model.TaskPaths;

/**
 * 普通资源项
 */
public interface PlainResource extends TaskPaths {
}
