/*
 * Creates a TaskRecord from names, kind, description and several paths; level comes sixth here,
 * after the paths.
 */
package app.download.model;

public interface TaskFactory {
    TaskRecord createTask(String itemName, int kind, String path, String filePath, String primaryPath,
                          int level, String description, String name, String secondaryPath, String thirdPath, String fourthPath);
}
