/*
 * Runs the favorite lookup for Room. The user, type and id are bound to a pooled query, which runs
 * off the main thread. The first matching row, if there is one, is copied field by field into a
 * new FavoriteEntity. The cursor and the pooled query are both given back before the method
 * returns, whether it succeeds or throws.
 */
package app.favorite;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteDao_Impl extends FavoriteDao {
  /**
   * The database that every query here runs against, held for the life of this DAO.
   */
  public final RoomDatabase __db;

  public FavoriteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite` (`pid`,`type`,`id`,`user`,`date`,`extra`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
        stmt.bindLong(1, value.pid);
        stmt.bindLong(2, value.type);
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
        if (value.user == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.user);
        }
        stmt.bindLong(5, value.date);
        if (value.extra == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.extra);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorite` WHERE `pid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
        stmt.bindLong(1, value.pid);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite WHERE user = ? AND type = ? AND id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite WHERE user = ?";
        return _query;
      }
    };
  }

  @Override
  public FavoriteEntity findFavorite(String user, int type, String id) {
    final String _sql = "SELECT * FROM favorite WHERE user = ? AND type = ? AND id = ? LIMIT 1";
    // Borrows a query object from Room's shared pool, sized for three arguments; the release()
    // call in the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // A null user or id binds SQL NULL, and NULL never compares equal, so such a lookup finds no
    // row and returns null.
    if (user == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, user);
    }
    _statement.bindLong(2, type);
    if (id == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, id);
    }
    // Throws if called on the main thread, unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    // Opens the cursor without copying it and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read, so a missing column
      // fails here with an exception instead of being read wrongly.
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final FavoriteEntity _result;
      // LIMIT 1 leaves at most one row. moveToFirst returns false on an empty result, which yields
      // null rather than an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new FavoriteEntity();
        _result.pid = _cursor.getLong(_cursorIndexOfPid);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.user = _cursor.getString(_cursorIndexOfUser);
        _result.date = _cursor.getLong(_cursorIndexOfDate);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
