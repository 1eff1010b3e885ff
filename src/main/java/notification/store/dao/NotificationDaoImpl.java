/*
 * Implements the notification DAO against a Room database by hand. It uses reusable statements for
 * the fixed writes, an insertion adapter for batches, and cursors for counts and raw queries. Each
 * write binds its parameters on a borrowed statement, runs inside its own transaction, then
 * returns the statement. Every method first asserts it is not inside a suspending transaction.
 * Rows are mapped back to DbNotification by column name, so a caller's query may list columns in
 * any order.
 */
package notification.store.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class NotificationDaoImpl implements NotificationDao {
   public final EntityInsertionAdapter<DbNotification> insertionAdapter;
   /**
    * Each of these three holds one fixed SQL text from the constructor. It is borrowed with
    * acquire() and handed back with release() around a single execution.
    */
   public final SharedSQLiteStatement markReadStatement;
   public final SharedSQLiteStatement clearStickyStatement;
   public final SharedSQLiteStatement deleteExpiredStatement;
   public final RoomDatabase database;

   @Override
   public int countByNid(long wsId, long nid) {
      // The 2 is the argument count. nid binds at index 1 and wsId at index 2, matching the
      // placeholder order. A row stored under workspace 0 counts for every workspace.
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM T_NOTIFICATION WHERE nid=? AND (wsid=? OR wsid=0)", 2);
      statement.bindLong(1, nid);
      statement.bindLong(2, wsId);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, statement, false, null);

      try {
         // COUNT(*) yields one row even with no match. The 0 fallback covers a cursor that has no
         // row.
         return cursor.moveToFirst() ? cursor.getInt(0) : 0;
      } finally {
         // The cursor is closed before statement.release(), in finally, so both run even when reading
         // throws.
         cursor.close();
         statement.release();
      }
   }

   @Override
   public List<DbNotification> query(SupportSQLiteQuery query) {
      this.database.assertNotSuspendingTransaction();
      // The query runs exactly as the caller built it. Any quoting or filtering must already be in
      // the SQL text.
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      List<DbNotification> list;
      try {
         // Capacity is the row count, so the list does not grow while rows are read.
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            list.add(this.cursorToEntity(cursor));
         }
      } finally {
         cursor.close();
      }

      return list;
   }

   @Override
   public void insertAll(ArrayList<DbNotification> notifications) {
      this.database.assertNotSuspendingTransaction();
      // endTransaction() sits in finally, so it runs whether or not the insert throws.
      // setTransactionSuccessful() is reached only when
      // every entity was written without an exception.
      this.database.beginTransaction();

      try {
         // If a row breaks a constraint, INSERT OR ABORT throws. Ending the transaction unmarked
         // then rolls back the earlier rows of the batch as well.
         this.insertionAdapter.insert(notifications);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public int clearSticky(int toTime) {
      this.database.assertNotSuspendingTransaction();
      // The parameter is bound before beginTransaction() is called. The statement goes back through
      // clearStickyStatement.release(stmt) in finally, even if executeUpdateDelete() throws.
      SupportSQLiteStatement stmt = this.clearStickyStatement.acquire();
      stmt.bindLong(1, toTime);
      this.database.beginTransaction();

      int updated;
      try {
         // Returns the number of rows changed. Example: create_time 1000 and sticky_expire 60 give
         // 1060, so toTime 1061 clears the row and toTime 1060 leaves it sticky.
         updated = stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.clearStickyStatement.release(stmt);
      }

      return updated;
   }

   @Override
   public int deleteExpired(int toTime) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement stmt = this.deleteExpiredStatement.acquire();
      stmt.bindLong(1, toTime);
      this.database.beginTransaction();

      int deleted;
      try {
         // Example: create_time 1000 and expire_time 300 give 1300, so toTime 1301 deletes the row
         // and toTime 1300 keeps it. A row with expire_time 0 goes as soon as toTime passes its
         // create_time.
         deleted = stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deleteExpiredStatement.release(stmt);
      }

      return deleted;
   }

   @Override
   public int markRead(long wsId, long nid) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement stmt = this.markReadStatement.acquire();
      // The order must match "nid=? AND (wsid=? OR wsid=0)". Swapping these two calls would
      // compare the nid against wsid.
      stmt.bindLong(1, nid);
      stmt.bindLong(2, wsId);
      this.database.beginTransaction();

      int updated;
      try {
         updated = stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.markReadStatement.release(stmt);
      }

      return updated;
   }

   public final DbNotification cursorToEntity(Cursor cursor) {
      // getColumnIndex returns -1 for a column the query did not select. Each value then falls
      // back to null for dbId and strings, and to 0 for numbers.
      int idIndex = cursor.getColumnIndex("id");
      int nidIndex = cursor.getColumnIndex("nid");
      int msgClassIndex = cursor.getColumnIndex("msg_class");
      int createTimeIndex = cursor.getColumnIndex("create_time");
      int expireTimeIndex = cursor.getColumnIndex("expire_time");
      int receivedTimeIndex = cursor.getColumnIndex("received_time");
      int titleIndex = cursor.getColumnIndex("title");
      int remarkIndex = cursor.getColumnIndex("remark");
      int iconUrlIndex = cursor.getColumnIndex("icon_url");
      int h5UrlIndex = cursor.getColumnIndex("h5_url");
      int jumpIndex = cursor.getColumnIndex("jump");
      int boxIndex = cursor.getColumnIndex("box");
      int popTypeIndex = cursor.getColumnIndex("pop_type");
      int showFrequencyIndex = cursor.getColumnIndex("show_frequency");
      int frequencyIndex = cursor.getColumnIndex("frequency");
      int stickyIndex = cursor.getColumnIndex("sticky");
      int stickyExpireIndex = cursor.getColumnIndex("sticky_expire");
      int msgTypeIndex = cursor.getColumnIndex("msg_type");
      int wsIdIndex = cursor.getColumnIndex("wsid");
      int clientSignIndex = cursor.getColumnIndex("client_sign");
      int isReadIndex = cursor.getColumnIndex("is_read");
      int extIndex = cursor.getColumnIndex("ext");
      int adPositionIdIndex = cursor.getColumnIndex("ad_position_id");
      // Only dbId checks for a stored NULL as well. The other columns are read directly once their
      // index is found.
      Long dbId = idIndex == -1 || cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
      long nid = nidIndex == -1 ? 0L : cursor.getLong(nidIndex);
      String msgClass = msgClassIndex == -1 ? null : cursor.getString(msgClassIndex);
      long createTime = createTimeIndex == -1 ? 0L : cursor.getLong(createTimeIndex);
      long expireTime = expireTimeIndex == -1 ? 0L : cursor.getLong(expireTimeIndex);
      long receivedTime = receivedTimeIndex == -1 ? 0L : cursor.getLong(receivedTimeIndex);
      String title = titleIndex == -1 ? null : cursor.getString(titleIndex);
      String remark = remarkIndex == -1 ? null : cursor.getString(remarkIndex);
      String iconUrl = iconUrlIndex == -1 ? null : cursor.getString(iconUrlIndex);
      String h5Url = h5UrlIndex == -1 ? null : cursor.getString(h5UrlIndex);
      String jump = jumpIndex == -1 ? null : cursor.getString(jumpIndex);
      int box = boxIndex == -1 ? 0 : cursor.getInt(boxIndex);
      int popType = popTypeIndex == -1 ? 0 : cursor.getInt(popTypeIndex);
      int showFrequency = showFrequencyIndex == -1 ? 0 : cursor.getInt(showFrequencyIndex);
      int frequency = frequencyIndex == -1 ? 0 : cursor.getInt(frequencyIndex);
      int sticky = stickyIndex == -1 ? 0 : cursor.getInt(stickyIndex);
      long stickyExpire = stickyExpireIndex == -1 ? 0L : cursor.getLong(stickyExpireIndex);
      String msgType = msgTypeIndex == -1 ? null : cursor.getString(msgTypeIndex);
      long wsId = wsIdIndex == -1 ? 0L : cursor.getLong(wsIdIndex);
      String clientSign = clientSignIndex == -1 ? null : cursor.getString(clientSignIndex);
      int isRead = isReadIndex == -1 ? 0 : cursor.getInt(isReadIndex);
      String ext = extIndex == -1 ? null : cursor.getString(extIndex);
      int adPositionId = adPositionIdIndex == -1 ? 0 : cursor.getInt(adPositionIdIndex);
      // A string column missing from the query reaches this constructor as null and makes it
      // throw. Any query read through here therefore needs all nine text columns.
      return new DbNotification(dbId, nid, msgClass, createTime, expireTime, receivedTime, title, remark, iconUrl, h5Url, jump, box, popType, showFrequency, frequency, sticky, stickyExpire, msgType, wsId, clientSign, isRead, ext, adPositionId);
   }

   public NotificationDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<DbNotification>(database) {
         @Override
         public String createQuery() {
            // Column order here must match bind indices 1–23 in bind(stmt, entity). Reordering one
            // without the other puts values in the wrong columns.
            return "INSERT OR ABORT INTO `T_NOTIFICATION` (`id`,`nid`,`msg_class`,`create_time`,`expire_time`,`received_time`,`title`,`remark`,`icon_url`,`h5_url`,`jump`,`box`,`pop_type`,`show_frequency`,`frequency`,`sticky`,`sticky_expire`,`msg_type`,`wsid`,`client_sign`,`is_read`,`ext`,`ad_position_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, DbNotification entity) {
            // Reference fields that are null take the bindNull(index) path, and the rest take a setter
            // with the value. Primitive fields always take bindLong().
            if (entity.getDbId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindLong(1, entity.getDbId());
            }

            stmt.bindLong(2, entity.getNid());
            if (entity.getMsgClass() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, entity.getMsgClass());
            }

            stmt.bindLong(4, entity.getCreateTime());
            stmt.bindLong(5, entity.getExpireTime());
            stmt.bindLong(6, entity.getReceivedTime());
            if (entity.getTitle() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, entity.getTitle());
            }

            if (entity.getRemark() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, entity.getRemark());
            }

            if (entity.getIconUrl() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, entity.getIconUrl());
            }

            if (entity.getH5Url() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, entity.getH5Url());
            }

            if (entity.getJump() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, entity.getJump());
            }

            stmt.bindLong(12, entity.getBox());
            stmt.bindLong(13, entity.getPopType());
            stmt.bindLong(14, entity.getShowFrequency());
            stmt.bindLong(15, entity.getFrequency());
            stmt.bindLong(16, entity.getSticky());
            stmt.bindLong(17, entity.getStickyExpire());
            if (entity.getMsgType() == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, entity.getMsgType());
            }

            stmt.bindLong(19, entity.getWsId());
            if (entity.getClientSign() == null) {
               stmt.bindNull(20);
            } else {
               stmt.bindString(20, entity.getClientSign());
            }

            stmt.bindLong(21, entity.isRead());
            if (entity.getExt() == null) {
               stmt.bindNull(22);
            } else {
               stmt.bindString(22, entity.getExt());
            }

            stmt.bindLong(23, entity.getAdPositionId());
         }
      };
      // The next two statements are built but never kept.
      new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM T_NOTIFICATION WHERE (wsid=? OR wsid=0)";
         }
      };
      new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM T_NOTIFICATION WHERE nid=? AND (wsid=? OR wsid=0)";
         }
      };
      // Built but never kept.
      new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE T_NOTIFICATION SET is_read=1 WHERE (wsid=? OR wsid=0)";
         }
      };
      this.markReadStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Rows that are already read still match the WHERE clause, so they count toward the
            // returned number.
            return "UPDATE T_NOTIFICATION SET is_read=1 WHERE nid=? AND (wsid=? OR wsid=0)";
         }
      };
      this.clearStickyStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Both terms of the sum come from each row, and the single toTime bound at index 1 is
            // the same for all of them. Rows already at sticky=0 are left out of the count.
            return "UPDATE T_NOTIFICATION SET sticky=0 WHERE  create_time + sticky_expire<? AND sticky=1";
         }
      };
      this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // No sticky or read test applies here, so an expired row is deleted whatever its other
            // flags.
            return "DELETE FROM T_NOTIFICATION WHERE create_time + expire_time<?";
         }
      };
   }
}
