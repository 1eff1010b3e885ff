/*
 * Adds no members to TaskRecord; LocalTaskInfo and RemoteTaskInfo extend it.
 */
package app.download.model;

public interface BaseTaskInfo extends TaskRecord {
}
