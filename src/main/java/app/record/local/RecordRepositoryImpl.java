/*
 * Stores recent-item records in the app database and tells registered listeners when they change.
 * Writes go through RecordTask jobs: each public method packs its arguments into a task type and
 * an argument array. doInBackground dispatches on that type to a do-method that unpacks the same
 * positions, and onPostExecute notifies listeners when the job reports success. Reads through
 * getRecords go straight to the DAO instead.
 */
package app.record.local;

import com.belnebex.promovie.imovieaction.database.AppDatabase;

import app.base.AppContextProvider;
import app.recent.CacheRecord;
import app.record2.RecordItem;
import app.record2.RecordListener;
import app.record2.RecordRepository;
import e.n.b.task.BaseJob;

import java.util.List;

public class RecordRepositoryImpl implements RecordRepository {

    /**
     * Listeners told by notifyListeners; ArraySet keeps a single entry for equal listeners.
     */
    public final androidx.collection.ArraySet<RecordListener> listeners = new androidx.collection.ArraySet<>();

    @Override
    public void addRecord(String user, String name, String path, String extra) {
        // Arguments land at positions 0 to 3 in this order, which is what doPut reads; the row is
        // stored with addRecentGif and reported as type 5.
        new RecordTask(RecordTask.TASK_PUT, user, name, path, extra).execute();
    }

    @Override
    public void saveCacheRecord(RecordItem recentItem) {
        // Items that are not CacheRecord instances are ignored without error.
        if (recentItem instanceof CacheRecord) {
            new RecordTask(RecordTask.TASK_UPDATE_CACHE_RECORD, recentItem).execute();
        }
    }

    @Override
    public void deleteRecord(RecordItem item) {
        // Only the path reaches the task, so user and type play no part in the delete.
        new RecordTask(RecordTask.TASK_DELETE, item.getPath()).execute();
    }

    @Override
    public List<? extends RecordItem> getRecords(String user, int type) {
        // Runs the DAO query on the calling thread, not in a RecordTask, and returns whatever list
        // the DAO gives.
        return AppDatabase.getDatabase(AppContextProvider.getContext())
                .getResourceItemDao()
                .getRecentByType(user, type);
    }

    /**
     * Listeners receive the add flag and the record type; the empty check only skips the loop.
     */
    public final void notifyListeners(boolean add, int type) {
        if (listeners.isEmpty()) {
            return;
        }
        for (RecordListener listener : listeners) {
            listener.onRecordChanged(add, type);
        }
    }

    /**
     * Background job whose type constant selects the database write. Arguments are read back by
     * position with casts, so callers must pass them in the exact order and types each do-method
     * expects.
     */
    public class RecordTask extends BaseJob<Void> {
        private static final int TASK_SAVE = 0;
        private static final int TASK_SAVE_WITH_TIME = 1;
        private static final int TASK_INSERT = 2;
        private static final int TASK_INSERT_WITH_TIME = 3;
        private static final int TASK_PUT_WITH_TIME = 4;
        private static final int TASK_UPDATE_CACHE_RECORD = 5;
        private static final int TASK_UPDATE = 6;
        private static final int TASK_DELETE = 7;
        private static final int TASK_PUT = 8;

        public RecordTask(int taskType, Object... args) {
            super(null, taskType, args);
        }

        @Override
        public void doInBackground() {
            // Unknown types fall to default and write nothing.
            switch (getTaskType()) {
                case TASK_SAVE:
                    doSave();
                    break;
                case TASK_SAVE_WITH_TIME:
                    doSaveWithTime();
                    break;
                case TASK_INSERT:
                    doInsert();
                    break;
                case TASK_INSERT_WITH_TIME:
                    doInsertWithTime();
                    break;
                case TASK_PUT_WITH_TIME:
                    doPutWithTime();
                    break;
                case TASK_UPDATE_CACHE_RECORD:
                    doUpdateCacheRecord();
                    break;
                case TASK_UPDATE:
                    doUpdate();
                    break;
                case TASK_DELETE:
                    doDelete();
                    break;
                case TASK_PUT:
                    doPut();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Listeners are told only when the job reports success; do-methods reach setResult
            // only after a write that succeeded.
            if (isSuccessful()) {
                notifyListeners((Boolean) getResult(0), (Integer) getResult(1));
            }
        }

        /**
         * The add-style do-methods each report a fixed type: doSave 0, doSaveWithTime 1, doInsert
         * 2, doInsertWithTime 3, doPutWithTime 4, doPut 5.
         */
        public final void doInsertWithTime() {
            String user = (String) getArg(0);
            String name = (String) getArg(1);
            String path = (String) getArg(2);
            String thumbnail = (String) getArg(3);
            // The duration must arrive boxed as a Long; an Integer at this position fails the cast
            // with ClassCastException.
            long duration = (long) getArg(4);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType3(user, name, path, thumbnail, duration);
            setResult(true, true, 3);
        }

        public final void doInsert() {
            String user = (String) getArg(0);
            String name = (String) getArg(1);
            String path = (String) getArg(2);
            String thumbnail = (String) getArg(3);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType2(user, name, path, thumbnail);
            setResult(true, true, 2);
        }

        public final void doPut() {
            String user = (String) getArg(0);
            String name = (String) getArg(1);
            String path = (String) getArg(2);
            String extra = (String) getArg(3);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentGif(user, name, path, extra);
            setResult(true, true, 5);
        }

        public final void doSave() {
            String user = (String) getArg(0);
            String name = (String) getArg(1);
            String path = (String) getArg(2);
            String thumbnail = (String) getArg(3);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType0(user, name, path, thumbnail);
            setResult(true, true, 0);
        }

        public final void doPutWithTime() {
            String user = (String) getArg(0);
            String name = (String) getArg(1);
            String path = (String) getArg(2);
            String thumbnail = (String) getArg(3);
            long duration = (long) getArg(4);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType4(user, name, path, thumbnail, duration);
            setResult(true, true, 4);
        }

        public final void doSaveWithTime() {
            String user = (String) getArg(0);
            String name = (String) getArg(1);
            String path = (String) getArg(2);
            String thumbnail = (String) getArg(3);
            long duration = (long) getArg(4);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType1(user, name, path, thumbnail, duration);
            setResult(true, true, 1);
        }

        /**
         * Handles a CacheRecord: with pid 0 it refreshes the date of a matching row and inserts
         * only when nothing matched; any other pid is inserted straight away.
         */
        public final void doUpdateCacheRecord() {
            CacheRecord record = (CacheRecord) getArg(0);
            // notify is always true here, so cache changes are reported like additions.
            boolean notify = true;
            // Example: with pid 0 and a path already stored for this user and type, updateDate
            // touches 1 row and no insert happens; a new path touches 0 rows and the record is
            // inserted.
            if (record.pid == 0) {
                boolean update = false;
                try {
                    AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                    int rows = database.getResourceItemDao().updateDate(System.currentTimeMillis(), record.user, record.type, record.path);
                    update = rows > 0;
                } catch (Exception e) {
                    // a failed update counts as no change
                }
                // An exception from updateDate also leads here, so a failing update is retried as
                // an insert.
                if (!update) {
                    try {
                        AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                        database.getResourceItemDao().insertRecents(record);
                        update = true;
                    } catch (Exception e) {
                        // a failed insert counts as no change
                    }
                }
                // If both the update and the insert failed, no result is set and listeners hear
                // nothing.
                if (update) {
                    setResult(true, notify, record.type);
                }
            } else {
                try {
                    AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                    database.getResourceItemDao().insertRecents(record);
                } catch (Exception e) {
                    // A failed insert returns before setResult, so nothing is reported.
                    return;
                }
                setResult(true, notify, record.type);
            }

        }

        public final void doUpdate() {
            String path = (String) getArg(0);
            // Args come as path, type, user, while updateDate takes user, type, path; type must
            // arrive boxed as an Integer.
            int type = (int) getArg(1);
            String user = (String) getArg(2);
            boolean update = false;
            try {
                AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                int rows = database.getResourceItemDao().updateDate(System.currentTimeMillis(), user, type, path);
                update = rows > 0;
            } catch (Exception e) {
                // a failed update counts as no change
            }
            // Zero rows or an exception means no result and no notification; unlike the cache path
            // it never inserts.
            if (update) {
                setResult(true, true, type);
            }
        }

        public final void doDelete() {
            String path = (String) getArg(0);
            boolean update = false;
            try {
                AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                int rows = database.getResourceItemDao().deleteRecord(path);
                update = rows > 0;
            } catch (Exception e) {
                // a failed delete counts as no change
            }
            if (update) {
                // Reports false and -1 where adds report true and a type, so listeners can tell a
                // deletion apart.
                setResult(true, false, -1);
            }
        }
    }
}
