package app.record;

public interface RecordProvider {
    /**
     * Looks up a record by key, id and name, passed in that order.
     */
    Record findRecord(String key, int id, String name);
}
