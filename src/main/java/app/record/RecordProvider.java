package app.record;

public interface RecordProvider {
    /**
     * Looks up a record by user, type and id, passed in that order.
     */
    Record findRecord(String user, int type, String id);

    // Marks the resource path of this kind (type) as just used by the user.
    void report(String user, int type, String path);
}
