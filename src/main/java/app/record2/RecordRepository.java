/*
 * Contract for storing, saving, listing and deleting records; RecordRepositoryImpl backs it with
 * the app database through background jobs.
 */
package app.record2;

import java.util.List;

public interface RecordRepository {

    // Add record.
    void addRecord(String user, String name, String path, String extra);

    // Save cache record.
    void saveCacheRecord(RecordItem recentItem);

    // Get records.
    List<? extends RecordItem> getRecords(String user, int type);

    // Delete record.
    void deleteRecord(RecordItem item);

}
