/*
 * Implements the activity-counter DAO over a RoomDatabase with explicitly bound SQLite statements.
 * Writes run inside a transaction that is marked successful only after the statement finishes, and
 * the transaction is ended in a finally block. Reads go through DBUtil.query with a pooled
 * RoomSQLiteQuery, which is released together with its cursor. Each method asserts that it is not
 * inside a suspending transaction before it touches the database. The insertion adapter and the
 * increment statement are built once in the constructor and reused for the DAO's lifetime.
 */
package app.activity.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ActiveDao_Impl extends ActiveDao {
    private final RoomDatabase __db;

    /**
     * Reused for every insert. Its query is INSERT OR REPLACE, so a row whose id already exists is
     * overwritten rather than rejected.
     */
    private final EntityInsertionAdapter<ActiveInfo> __insertionAdapterOfActiveInfo;

    /**
     * Shared statement for the count increment. It must be acquired before binding and released
     * after use so that it can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfIncrementCount;

    public ActiveDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfActiveInfo = new EntityInsertionAdapter<ActiveInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign a new row id.
                // For example, a fresh ActiveInfo with id 0 gets the next id, while one with id 5
                // replaces row 5.
                return "INSERT OR REPLACE INTO `active_info` (`id`,`record_time`,`count`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ActiveInfo entity) {
                stmt.bindLong(1, entity.getId());
                // A null record time is bound explicitly as SQL NULL instead of being passed to
                // bindString.
                if (entity.getRecordTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getRecordTime());
                }
                stmt.bindLong(3, entity.getCount());
            }
        };
        new EntityDeletionOrUpdateAdapter<ActiveInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `active_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ActiveInfo entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM active_info WHERE record_time = ?";
            }
        };
        this.__preparedStmtOfIncrementCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE active_info SET count=count+1 WHERE record_time = ?";
            }
        };
    }

    /**
     * Inserts all given rows in one transaction. If any insert throws, the transaction is never
     * marked successful and none of the rows is committed. An empty argument list commits an empty
     * transaction.
     */
    @Override
    public void insert(ActiveInfo... list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfActiveInfo.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns how many rows had their count raised by one. The result is 0 when no row has that
     * record time, and more than 1 if several rows share it. A null time binds NULL, which never
     * matches under "=".
     */
    @Override
    public int incrementCount(String time) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementCount.acquire();
        if (time == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, time);
        }
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // The statement is released after the transaction ends, even when the update throws,
            // so the shared statement is never left acquired.
            this.__preparedStmtOfIncrementCount.release(_stmt);
        }
    }

    /**
     * Reads every row with exactly this record time and rebuilds an ActiveInfo for each. Column
     * indexes are looked up once, and a missing column throws before any row is read.
     */
    @Override
    public List<ActiveInfo> getByRecordTime(String time) {
        String _sql = "SELECT * FROM active_info WHERE record_time = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (time == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, time);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
            int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            // The list is sized from the cursor's row count, so it does not grow while it is being
            // filled.
            List<ActiveInfo> _result = new ArrayList<ActiveInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpRecordTime;
                _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
                final long _tmpCount;
                _tmpCount = _cursor.getLong(_cursorIndexOfCount);
                // The constructor takes only the time and the count, so the id is set afterwards
                // from its own column.
                final ActiveInfo _item = new ActiveInfo(_tmpRecordTime, _tmpCount);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if reading a row fails.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sums count over the rows whose record time lies between start and end, inclusive. SUM yields
     * one row even when nothing matches, and that row's value is NULL. The else branch covers a
     * cursor with no row at all and returns 0.
     */
    @Override
    public int countBetween(String start, String end) {
        String _sql = "SELECT SUM(count) FROM active_info where record_time >= ? AND record_time <= ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (start == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, start);
        }
        if (end == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, end);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
