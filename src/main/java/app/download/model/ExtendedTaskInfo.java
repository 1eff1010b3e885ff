/*
 * TaskRecord whose kind defaults to 1, adding priority, tag and extra strings.
 */
package app.download.model;

public interface ExtendedTaskInfo extends TaskRecord {
    @Override
    default int getKind() { return 1; }
    String getPriority();
    String getTag();
    String getExtra();
}
