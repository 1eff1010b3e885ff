/*
 * Room implementation of ResourceGroupDao over the resource_group_config table, where
 * ResourceGroupConfig.groupId is stored in column id and the other fields in snake_case columns.
 * The constructor builds one insertion adapter, one pid-keyed deletion adapter and two shared
 * statements, and later calls acquire, bind and release these. Writes bind their arguments, run in
 * a transaction and return counts of affected rows. getGroupsByType reads rows back through a
 * cursor, mapping each column onto a new ResourceGroupConfig.
 */
package app.resource.db;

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

/**
 * Every write here runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only when the statement returns
 * normally, and endTransaction() sits in finally so it runs on both paths.
 */
public final class ResourceGroupDao_Impl extends ResourceGroupDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ResourceGroupConfig> __insertionAdapterOfResourceGroupConfig;

  public final EntityDeletionOrUpdateAdapter<ResourceGroupConfig> __deletionAdapterOfResourceGroupConfig;

  /**
   * Shared statements are reused across calls: acquire() hands out the compiled statement and
   * release() returns it, so every use has to release it in a finally block.
   */
  public final SharedSQLiteStatement __deleteStatementAdapterOfResourceGroupConfigAndString;

  public final SharedSQLiteStatement __preparedStmtOfUpdateSlug;

  public ResourceGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceGroupConfig = new EntityInsertionAdapter<ResourceGroupConfig>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list in order, so the bind() indices 1 to 13 must stay in
        // step with it. pid passes through nullif, so 0 becomes NULL. OR REPLACE swaps in the new
        // row when it clashes with an existing row on a unique key.
        return "INSERT OR REPLACE INTO `resource_group_config` (`pid`,`type`,`id`,`level`,`path`,`source`,`source_data`,`download_user`,`create_time`,`extra`,`version`,`fs_version`,`slug`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ResourceGroupConfig value) {
        statement.bindLong(1, value.pid);
        statement.bindLong(2, value.type);
        // Null strings take the bindNull() path instead of bindString(). Keep this split for every nullable
        // column.
        if (value.groupId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.groupId);
        }
        statement.bindLong(4, value.level);
        if (value.path == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.path);
        }
        statement.bindLong(6, value.source);
        if (value.sourceData == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.sourceData);
        }
        if (value.downloadUser == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.downloadUser);
        }
        statement.bindLong(9, value.createTime);
        if (value.extra == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.extra);
        }
        statement.bindLong(11, value.version);
        if (value.fsVersion == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.fsVersion);
        }
        if (value.slug == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.slug);
        }
      }
    };
    this.__deletionAdapterOfResourceGroupConfig = new EntityDeletionOrUpdateAdapter<ResourceGroupConfig>(__db) {
      @Override
      public String createQuery() {
        // Matches on pid alone, so a config whose pid is still 0, such as one returned by
        // createGroup, deletes nothing unless a row really has pid 0.
        return "DELETE FROM `resource_group_config` WHERE `pid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ResourceGroupConfig value) {
        statement.bindLong(1, value.pid);
      }
    };
    this.__deleteStatementAdapterOfResourceGroupConfigAndString = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL equality never matches NULL, so a null groupId or slug is bound as NULL and the
        // statement deletes no rows.
        return "DELETE FROM resource_group_config WHERE type = ? AND id = ? AND slug = ?";
      }
    };
    this.__preparedStmtOfUpdateSlug = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders run slug, id, type, which is the same order as updateSlug's parameters.
        return "UPDATE resource_group_config SET slug = ? WHERE id = ? AND type = ?";
      }
    };
  }

  @Override
  public void deleteGroups(final ResourceGroupConfig... configs) {
    // Room's check that this blocking call is not made inside a transaction held by a suspending
    // coroutine; it throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple() binds each config's pid and runs the delete once per item. A throw
      // part-way through rolls back the deletes already done, because they share this transaction.
      __deletionAdapterOfResourceGroupConfig.handleMultiple(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertGroups(final ResourceGroupConfig... configs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All configs go into one transaction, so if one insert fails none are kept, and the
      // exception reaches the caller; createGroup turns it into null.
      __insertionAdapterOfResourceGroupConfig.insert(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteGroup(final int type, final String groupId, final String slug) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before beginTransaction(). In finally, the statement is handed back to its
    // adapter after endTransaction(), even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __deleteStatementAdapterOfResourceGroupConfigAndString.acquire();
    int _argIndex = 1;
    // Indices 1, 2 and 3 follow the order of the WHERE clause: type, id, slug.
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    if (slug == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, slug);
    }
    __db.beginTransaction();
    try {
      // Number of rows deleted, which is 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteStatementAdapterOfResourceGroupConfigAndString.release(_stmt);
    }
  }

  @Override
  public int updateSlug(final String slug, final String groupId, final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSlug.acquire();
    int _argIndex = 1;
    if (slug == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, slug);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      // Number of rows whose slug was set.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSlug.release(_stmt);
    }
  }

  @Override
  public int updatePurchaseId(final String slug, final String groupId) {
    // Unlike the other writes, this one compiles its SQL on every call from a pooled
    // RoomSQLiteQuery with two slots. The bindings are recorded here and copied onto the compiled
    // statement by bindTo() inside the transaction.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("UPDATE resource_group_config SET slug = ? WHERE id = ?", 2);
    if (slug == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, slug);
    }
    if (groupId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, groupId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __db.compileStatement(_statement.getSql());
      _statement.bindTo(_stmt);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // release() returns the query object to Room's pool, so it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public List<ResourceGroupConfig> getGroupsByType(final int type) {
    // Rows with a higher source come first, and ties go to the older create_time. For example,
    // rows (source 1, time 200), (2, 300) and (1, 100) come back as (2, 300), (1, 100), (1, 200).
    final String _sql = "SELECT * FROM resource_group_config WHERE type = ? ORDER BY source DESC , create_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    // The false flag skips copying the cursor into memory, and no cancellation signal is passed,
    // so rows are read straight from the database until the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Column id holds the groupId field.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfSourceData = CursorUtil.getColumnIndexOrThrow(_cursor, "source_data");
      final int _cursorIndexOfDownloadUser = CursorUtil.getColumnIndexOrThrow(_cursor, "download_user");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fs_version");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      // The list is sized to the row count; with no matching rows the method returns an empty
      // list, not null.
      final List<ResourceGroupConfig> _result = new ArrayList<ResourceGroupConfig>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ResourceGroupConfig _item;
        _item = new ResourceGroupConfig();
        _item.pid = _cursor.getLong(_cursorIndexOfPid);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        // getString returns null for a NULL column, so nullable text fields come back as null.
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        _item.sourceData = _cursor.getString(_cursorIndexOfSourceData);
        _item.downloadUser = _cursor.getString(_cursorIndexOfDownloadUser);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.fsVersion = _cursor.getString(_cursorIndexOfFsVersion);
        _item.slug = _cursor.getString(_cursorIndexOfSlug);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
