/*
 * Holds one shared RecordRepository and creates a RecordRepositoryImpl on first request when none
 * was assigned to the public field.
 */
package app.record2;

import app.record.local.RecordRepositoryImpl;

public class RecordRepositoryProvider {

    public static RecordRepository repository;

    public static RecordRepository getRepository() {
        if (repository == null) {
            repository = new RecordRepositoryImpl();
        }
        return repository;
    }

}
