package app.record.impl;

import c.e.b_2;

import app.base.AppContextProvider;
import app.record.Record;
import app.record.RecordProvider;

import com.belnebex.promovie.imovieaction.database.AppDatabase;

public class RecordProviderImpl implements RecordProvider {

    public RecordProviderImpl() {
        new b_2<>();
    }

    /**
     * Queries the app database before returning, on every call. The third argument goes to the
     * query as its third value.
     */
    @Override
    public Record findRecord(String key,int id, String md5) {
        Record googleSubs = AppDatabase.getDatabase(AppContextProvider.getContext()).getGoogleSubsDao().queryRecord(key, id, md5);
        return googleSubs;
    }
}
