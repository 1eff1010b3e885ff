/*
 * RecordProvider backed by the app database, opened on each call through AppContextProvider's
 * context. findRecord passes its arguments to findFavorite on getGoogleSubsDao(). report() stamps
 * a path use in the recently-used table through getResourceItemDao().
 */
package app.record.impl;

import androidx.collection.ArraySet;

import app.base.AppContextProvider;
import app.record.Record;
import app.record.RecordProvider;
import app.recent.CacheRecord;
import app.recent.RecentlyUsedDao;

import com.belnebex.promovie.imovieaction.database.AppDatabase;

public class RecordProviderImpl implements RecordProvider {

    public RecordProviderImpl() {
        new ArraySet<>();
    }

    @Override
    public Record findRecord(String user,int type, String id) {
        return AppDatabase.getDatabase(AppContextProvider.getContext()).getGoogleSubsDao().findFavorite(user, type, id);
    }

    @Override
    public void report(String user, int type, String path) {
        RecentlyUsedDao dao = AppDatabase.getDatabase(AppContextProvider.getContext()).getResourceItemDao();
        // The update runs first, and a row is inserted only when no row matched. Reporting the
        // same user, type and path twice refreshes the date of the existing row and does not add a
        // second one.
        if (dao.updateDate(System.currentTimeMillis(), user, type, path) <= 0) {
            CacheRecord record = new CacheRecord();
            record.user = user;
            record.type = type;
            record.path = path;
            record.date = System.currentTimeMillis();
            dao.insertRecents(record);
        }
    }
}
