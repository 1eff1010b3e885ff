package app.download.file;

import app.download.model.TaskPaths;

/**
 * A set of task paths tagged with a file-kind string.
 */
public interface FileItem extends TaskPaths {

    String getFileKind();
}
