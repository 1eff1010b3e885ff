/*
 * Minimal view of a stored record: its path and record id.
 */
package app.record2;

public interface RecordItem {

    String getPath();

    String getRecordId();

}
