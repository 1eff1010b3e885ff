/*
 * BaseTaskInfo whose kind defaults to 0 unless an implementor overrides getKind.
 */
package app.download.model;

public interface LocalTaskInfo extends BaseTaskInfo {
    @Override
    default int getKind() { return 0; }
}
