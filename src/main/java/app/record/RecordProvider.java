package app.record;

public interface RecordProvider {
    /**
     * Looks up a record by key, id and name, passed in that order.
     */
    Record findRecord(String key, int id, String name);

    // Marks the resource key of this kind (type) as just used by the user.
    void report(String user, int type, String key);
}
