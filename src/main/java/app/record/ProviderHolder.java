/*
 * Hands out one RecordProvider, creating a RecordProviderImpl on the first call unless the public
 * instance field was already assigned.
 */
package app.record;

import app.record.impl.RecordProviderImpl;

public final class ProviderHolder {

    public static RecordProvider instance;

    public static RecordProvider getInstance() {
        if (instance == null) {
            instance = new RecordProviderImpl();
        }
        return instance;
    }
}
