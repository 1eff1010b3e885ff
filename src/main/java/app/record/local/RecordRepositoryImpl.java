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

    public final androidx.collection.ArraySet<RecordListener> listeners = new androidx.collection.ArraySet<>();

    @Override
    public void addRecord(String title, String path, String ratio, String serverResId) {
        new RecordTask(RecordTask.TASK_PUT, title, path, ratio, serverResId).execute();
    }

    @Override
    public void saveCacheRecord(RecordItem recentItem) {
        if (recentItem instanceof CacheRecord) {
            new RecordTask(RecordTask.TASK_UPDATE_CACHE_RECORD, recentItem).execute();
        }
    }

    @Override
    public void deleteRecord(RecordItem item) {
        new RecordTask(RecordTask.TASK_DELETE, item.getPath()).execute();
    }

    @Override
    public List<? extends RecordItem> getRecords(String type, int ratio) {
        return AppDatabase.getDatabase(AppContextProvider.getContext())
                .getResourceItemDao()
                .getRecentByType(type, ratio);
    }

    public final void notifyListeners(boolean add, int ratio) {
        if (listeners.isEmpty()) {
            return;
        }
        for (RecordListener listener : listeners) {
            listener.onRecordChanged(add, ratio);
        }
    }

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
            if (isSuccessful()) {
                notifyListeners((Boolean) getResult(0), (Integer) getResult(1));
            }
        }

        public final void doInsertWithTime() {
            String title = (String) getArg(0);
            String videoPath = (String) getArg(1);
            String ratio = (String) getArg(2);
            String serverResId = (String) getArg(3);
            long time = (long) getArg(4);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType3(title, videoPath, ratio, serverResId, time);
            setResult(true, true, 3);
        }

        public final void doInsert() {
            String title = (String) getArg(0);
            String videoPath = (String) getArg(1);
            String ratio = (String) getArg(2);
            String serverResId = (String) getArg(3);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType2(title, videoPath, ratio, serverResId);
            setResult(true, true, 2);
        }

        public final void doPut() {
            String title = (String) getArg(0);
            String videoPath = (String) getArg(1);
            String ratio = (String) getArg(2);
            String serverResId = (String) getArg(3);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentGif(title, videoPath, ratio, serverResId);
            setResult(true, true, 5);
        }

        public final void doSave() {
            String title = (String) getArg(0);
            String videoPath = (String) getArg(1);
            String ratio = (String) getArg(2);
            String serverResId = (String) getArg(3);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType0(title, videoPath, ratio, serverResId);
            setResult(true, true, 0);
        }

        public final void doPutWithTime() {
            String title = (String) getArg(0);
            String videoPath = (String) getArg(1);
            String ratio = (String) getArg(2);
            String serverResId = (String) getArg(3);
            long time = (long) getArg(4);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType4(title, videoPath, ratio, serverResId, time);
            setResult(true, true, 4);
        }

        public final void doSaveWithTime() {
            String title = (String) getArg(0);
            String videoPath = (String) getArg(1);
            String ratio = (String) getArg(2);
            String serverResId = (String) getArg(3);
            long time = (long) getArg(4);
            AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
            database.getResourceItemDao().addRecentType1(title, videoPath, ratio, serverResId, time);
            setResult(true, true, 1);
        }

        public final void doUpdateCacheRecord() {
            CacheRecord record = (CacheRecord) getArg(0);
            boolean notify = true;
            if (record.pid == 0) {
                boolean update = false;
                try {
                    AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                    int rows = database.getResourceItemDao().updateDate(System.currentTimeMillis(), record.user, record.type, record.path);
                    update = rows > 0;
                } catch (Exception e) {
                    // a failed update counts as no change
                }
                if (!update) {
                    try {
                        AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                        database.getResourceItemDao().insertRecents(record);
                        update = true;
                    } catch (Exception e) {
                        // a failed insert counts as no change
                    }
                }
                if (update) {
                    setResult(true, notify, record.type);
                }
            } else {
                try {
                    AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                    database.getResourceItemDao().insertRecents(record);
                } catch (Exception e) {
                    return;
                }
                setResult(true, notify, record.type);
            }

        }

        public final void doUpdate() {
            String videoPath = (String) getArg(0);
            int flag = (int) getArg(1);
            String ratio = (String) getArg(2);
            boolean update = false;
            try {
                AppDatabase database = AppDatabase.getDatabase(AppContextProvider.getContext());
                int rows = database.getResourceItemDao().updateDate(System.currentTimeMillis(), ratio, flag, videoPath);
                update = rows > 0;
            } catch (Exception e) {
                // a failed update counts as no change
            }
            if (update) {
                setResult(true, true, flag);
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
                setResult(true, false, -1);
            }
        }
    }
}
