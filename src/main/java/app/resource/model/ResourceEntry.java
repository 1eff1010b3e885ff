package app.resource.model;

import app.download.model.TaskPaths;

/**
 * Task paths plus the name of the directory that holds the entry.
 */
public interface ResourceEntry extends TaskPaths  {
    String getDirectoryName();
}
