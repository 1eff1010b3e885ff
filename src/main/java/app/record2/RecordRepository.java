package app.record2;

import java.util.List;

public interface RecordRepository {

    // Add record.
    void addRecord(String title, String path, String ratio, String serverResId);

    // Save cache record.
    void saveCacheRecord(RecordItem recentItem);

    // Get records.
    List<? extends RecordItem> getRecords(String type, int ratio);

    // Delete record.
    void deleteRecord(RecordItem item);

}
