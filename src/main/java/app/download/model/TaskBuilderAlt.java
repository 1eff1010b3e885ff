/*
 * Same parameter list as TaskBuilder, offered under the method name buildTaskAlt.
 */
package app.download.model;

public interface TaskBuilderAlt {
    TaskRecord buildTaskAlt(String name, int kind, int level, String filePath, String firstPath, String secondPath, String description, String url);
}
