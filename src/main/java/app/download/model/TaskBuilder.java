/*
 * Builds a TaskRecord from a name, int kind and level, paths and URL.
 */
package app.download.model;

public interface TaskBuilder {
    TaskRecord buildTask(String name, int kind, int level, String filePath, String firstPath, String secondPath, String description, String url);
}
