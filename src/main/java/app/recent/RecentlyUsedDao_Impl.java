/*
 * Carries out the recently_used queries for Room. The constructor builds one insert adapter, one
 * delete-by-pid adapter and five reusable statements. Each write binds its arguments and runs
 * inside a transaction that commits only if execution gets through, then hands the statement back
 * for reuse. Reads go through a pooled query and a cursor whose rows are copied into new
 * CacheRecord objects. Every method throws on the main thread unless the database allows
 * main-thread queries.
 */
package app.recent;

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

public final class RecentlyUsedDao_Impl extends RecentlyUsedDao {
  /**
   * The shared database; every adapter and statement below is tied to it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CacheRecord> __insertionAdapterOfCacheRecord;

  public final EntityDeletionOrUpdateAdapter<CacheRecord> __deletionAdapterOfCacheRecord;

  /**
   * A shared statement hands out its cached compiled statement when that one is free and a new one
   * when it is already in use, so concurrent calls never mix their bindings.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserTypePath;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDate;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDateAndExtra;

  public RecentlyUsedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheRecord = new EntityInsertionAdapter<CacheRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a pid of 0 into NULL, so SQLite assigns a new rowid, while a non-zero
        // pid replaces the row holding that pid. For example, a freshly built CacheRecord has pid
        // 0 and is added as a new row.
        return "INSERT OR REPLACE INTO `recently_used` (`pid`,`type`,`name`,`path`,`thumbnail`,`duration`,`user`,`date`,`extra`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      // Parameter numbers follow the column list in createQuery. Null strings are bound with
      // bindNull, because the Android bindString rejects null.
      @Override
      public void bind(SupportSQLiteStatement stmt, CacheRecord value) {
        stmt.bindLong(1, value.pid);
        stmt.bindLong(2, value.type);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbnail);
        }
        stmt.bindLong(6, value.duration);
        if (value.user == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.user);
        }
        stmt.bindLong(8, value.date);
        if (value.extra == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.extra);
        }
      }
    };
    this.__deletionAdapterOfCacheRecord = new EntityDeletionOrUpdateAdapter<CacheRecord>(__db) {
      @Override
      public String createQuery() {
        // Only pid identifies the row, so a record passed to deleteRecents must carry the pid it
        // was read with; its other fields are ignored.
        return "DELETE FROM `recently_used` WHERE `pid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheRecord value) {
        stmt.bindLong(1, value.pid);
      }
    };
    this.__preparedStmtOfDeleteByUserTypePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_used WHERE user = ? AND type = ? AND path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_used WHERE user = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_used WHERE path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE recently_used SET date = ? WHERE user = ? AND type = ? AND path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDateAndExtra = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE recently_used SET date = ? WHERE user = ? AND type = ? AND path = ? AND extra = ?";
        return _query;
      }
    };
  }


  /**
   * All records are written in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the whole batch.
   */
  @Override
  public void insertRecents(CacheRecord... cacheRecords) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheRecord.insert(cacheRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecents(CacheRecord... cacheRecord) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Runs the delete once per record; the total count it returns is not passed on here.
      __deletionAdapterOfCacheRecord.handleMultiple(cacheRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes rows matching all three values and returns how many went, 0 when nothing matched.
   */
  @Override
  public int deleteByUserTypePath(String user, int type, String path) {
    __db.assertNotMainThread();
    // The statement is taken before binding and released in finally after the transaction ends, so
    // it is free for the next caller even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserTypePath.acquire();
    if (user == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, user);
    }
    _stmt.bindLong(2, type);
    if (path == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, path);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserTypePath.release(_stmt);
    }
  }

  /**
   * Removes every recent entry of the user; a null user binds NULL and matches none.
   */
  @Override
  public int deleteByUser(String user) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    if (user == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, user);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  @Override
  public int deleteRecord(String path) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
    if (path == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, path);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecord.release(_stmt);
    }
  }

  /**
   * Only the date column changes. The returned count is what the addRecent methods read to decide
   * whether to insert: 0 means there is no row for that user, type and path.
   */
  @Override
  public int updateDate(long date, String user, int type, String path) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDate.acquire();
    // Date is parameter 1 because SET comes before WHERE in the SQL; binding follows SQL order,
    // not argument order.
    _stmt.bindLong(1, date);
    if (user == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, user);
    }
    _stmt.bindLong(3, type);
    if (path == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, path);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDate.release(_stmt);
    }
  }

  @Override
  public int updateDateAndExtra(long date, String user, int type, String path, String extra) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDateAndExtra.acquire();
    _stmt.bindLong(1, date);
    if (user == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, user);
    }
    _stmt.bindLong(3, type);
    if (path == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, path);
    }
    // A null extra binds NULL, and extra = NULL is never true in SQL, so this update then returns
    // 0.
    if (extra == null) {
      _stmt.bindNull(5);
    } else {
      _stmt.bindString(5, extra);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDateAndExtra.release(_stmt);
    }
  }

  @Override
  public List<CacheRecord> getRecentByType(String user, int type) {
    final String _sql = "SELECT * FROM recently_used WHERE user = ? AND type = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (user == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, user);
    }
    _statement.bindLong(2, type);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      // Sized up front to the row count. A result with no rows gives an empty list, never null.
      final List<CacheRecord> _result = new ArrayList<CacheRecord>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once, in the date
      // order from the SQL.
      while(_cursor.moveToNext()) {
        final CacheRecord _item;
        _item = new CacheRecord();
        _item.pid = _cursor.getLong(_cursorIndexOfPid);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.duration = _cursor.getLong(_cursorIndexOfDuration);
        _item.user = _cursor.getString(_cursorIndexOfUser);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
