/*
 * Callback the repository calls after a record write or delete.
 */
package app.record2;

public interface RecordListener {

    void onRecordChanged(boolean success, int type);

}
