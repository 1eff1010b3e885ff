/*
 * BaseTaskInfo whose kind defaults to 3 unless an implementor overrides getKind.
 */
package app.download.model;

public interface RemoteTaskInfo extends BaseTaskInfo {
    @Override
    default int getKind() { return 3; }
}
