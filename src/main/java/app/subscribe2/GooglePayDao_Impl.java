/*
 * Carries out the google_subs and google_inApp queries for Room. Inserts run as one transaction
 * per batch and replace rows with an equal sku. The only_key update reuses one shared statement,
 * and the full read copies each row into a new SubscribeInfo. Booleans are stored as 1 or 0 and
 * read back as true for any non-zero value.
 */
package app.subscribe2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class GooglePayDao_Impl extends GooglePayDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SubscribeInfo> __insertionAdapterOfSubscribeInfo;

  public final EntityInsertionAdapter<GoogleInAppEntity> __insertionAdapterOfGoogleInAppEntity;

  public final SharedSQLiteStatement __preparedStmtOfUpdateOnlyKey;

  public GooglePayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscribeInfo = new EntityInsertionAdapter<SubscribeInfo>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here because sku itself is the key. INSERT OR REPLACE overwrites the
        // row for an existing sku, including only_key, which takes whatever the new object holds.
        return "INSERT OR REPLACE INTO `google_subs` (`sku`,`purchase_state`,`purchase_time`,`is_auto_renew`,`is_acknowledge`,`purchase_token`,`only_key`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribeInfo value) {
        if (value.sku == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sku);
        }
        stmt.bindLong(2, value.purchaseState);
        stmt.bindLong(3, value.purchaseTime);
        // SQLite has no boolean type, so true binds 1 and false binds 0. For example, autoRenew
        // true and acknowledged false store 1 and 0.
        final int _tmp;
        _tmp = value.autoRenew ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.acknowledged ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.purchaseToken == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.purchaseToken);
        }
        if (value.onlyKey == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.onlyKey);
        }
      }
    };
    this.__insertionAdapterOfGoogleInAppEntity = new EntityInsertionAdapter<GoogleInAppEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `google_inApp` (`sku`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoogleInAppEntity value) {
        if (value.sku == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sku);
        }
      }
    };
    this.__preparedStmtOfUpdateOnlyKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE google_subs SET only_key = ? WHERE sku = ?";
        return _query;
      }
    };
  }

  /**
   * One transaction covers the batch. An exception in any insert skips setTransactionSuccessful
   * and rolls back the whole batch.
   */
  @Override
  public void insertSubscribes(SubscribeInfo... subscribeInfos) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscribeInfo.insert(subscribeInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same batch transaction for in-app skus. An equal sku replaces its row, so
   * re-inserting a stored sku leaves one row.
   */
  @Override
  public void insertInApps(GoogleInAppEntity... inApps) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoogleInAppEntity.insert(inApps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes only_key for the row with this sku and returns the rows changed: 1 if the sku is
   * stored, 0 otherwise or when sku is null.
   */
  @Override
  public int updateOnlyKey(String sku, String onlyKey) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOnlyKey.acquire();
    // onlyKey binds first because SET precedes WHERE in the SQL, the reverse of the argument
    // order.
    if (onlyKey == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, onlyKey);
    }
    if (sku == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, sku);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The statement goes back to its holder after the transaction ends, even if the update
      // threw.
      __db.endTransaction();
      __preparedStmtOfUpdateOnlyKey.release(_stmt);
    }
  }

  @Override
  public List<SubscribeInfo> getAllSubscribes() {
    final String _sql = "select * from google_subs";
    // Takes no arguments, but the pooled query still has to be released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_state");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfAutoRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auto_renew");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "is_acknowledge");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfOnlyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "only_key");
      // Sized up front with the row count; an empty table gives an empty list.
      final List<SubscribeInfo> _result = new ArrayList<SubscribeInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscribeInfo _item;
        _item = new SubscribeInfo();
        _item.sku = _cursor.getString(_cursorIndexOfSku);
        _item.purchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        _item.purchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        final int _tmp;
        // Any non-zero stored value reads as true, so 1 becomes true and 0 becomes false.
        _tmp = _cursor.getInt(_cursorIndexOfAutoRenew);
        _item.autoRenew = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAcknowledged);
        _item.acknowledged = _tmp_1 != 0;
        _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item.onlyKey = _cursor.getString(_cursorIndexOfOnlyKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether or not reading throws, so the cursor closes and the pooled query returns to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
