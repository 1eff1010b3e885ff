/*
 * Keeps one process-wide Room database in a static field and turns notification requests into
 * calls on its notification DAO. initDatabase must run first. Until then every method finds no
 * DAO, so queries return an empty list, inserts do nothing and the boolean methods return false.
 * Reads build raw SQL from a workspace id plus optional filters and wrap each row as a
 * WGPNotification. Writes either filter and convert incoming notifications, or run updates and
 * deletes based on the current time.
 */
package app.push.manager;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;

import notification.store.dao.DbNotification;
import notification.store.dao.NotificationDao;
import app.push.params.QueryParams;
import app.log.WgpLogger;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db.WGPMessageDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationStore {
   public static final NotificationStore INSTANCE = new NotificationStore();
   public static WGPMessageDatabase database;

   /**
    * Must run before any other method. Each call builds a new database object and overwrites the
    * static field.
    */
   public final void initDatabase(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      database = Room.databaseBuilder(context, WGPMessageDatabase.class, "WGPMessage.db").build();
   }

   /**
    * Returns an empty list both when nothing matches and when no database is set. Example: wsId 7
    * with only read=false runs "SELECT * FROM T_NOTIFICATION WHERE (wsid=7 OR wsid=0) AND
    * is_read=0".
    */
   public final ArrayList<WGPNotification> queryNotifications(Long wsId, QueryParams queryParams) {
      String sql = "SELECT * FROM T_NOTIFICATION WHERE " + this.buildWhereClause(wsId, queryParams);
      NotificationDao dao = null;
      WGPMessageDatabase db = database;
      if (db != null) {
         dao = db.getNotificationDao();
      }

      List<DbNotification> dbList = null;
      if (dao != null) {
         dbList = dao.query(new SimpleSQLiteQuery(sql));
      }

      ArrayList<WGPNotification> msgList = new ArrayList<>();
      if (dbList != null) {
         for (DbNotification dbNotification : dbList) {
            msgList.add(new WGPNotification(dbNotification));
         }
      }

      return msgList;
   }

   public final void close() {
      WGPMessageDatabase db = database;
      if (db != null) {
         db.close();
      }

   }

   /**
    * Drops entries whose box is 0 and entries already stored for their workspace or for workspace
    * 0, then writes the rest in one DAO call. The stored check reads the database before anything
    * is inserted, so two entries with the same nid in one list are not compared with each other.
    * An empty input returns at once, but a list that filters down to nothing still reaches
    * insertAll.
    */
   public final void insertNotifications(ArrayList<WGPNotification> notifications) {
      Intrinsics.checkNotNullParameter(notifications, "notifications");
      if (!notifications.isEmpty()) {
         ArrayList<DbNotification> dbList = new ArrayList<>();

         for (WGPNotification notification : notifications) {
            if (notification.getBox() != 0) {
               if (!this.hasNotification(notification.getWsId(), notification.getNid())) {
                  dbList.add(notification.transformToDbNotification());
               } else {
                  WgpLogger.INSTANCE.debug("notification is exist wsid:" + notification.getWsId() + ",nid:" + notification.getNid());
               }
            } else {
               WgpLogger.INSTANCE.debug("no need insert with no box:" + notification.getNid());
            }
         }

         NotificationDao dao = null;
         WGPMessageDatabase db = database;
         if (db != null) {
            dao = db.getNotificationDao();
         }

         if (dao != null) {
            dao.insertAll(dbList);
         }
      }

   }

   public final boolean clearSticky() {
      // Whole seconds: 1,234,567 ms gives 1,234. The DAO resets sticky on rows whose create_time
      // plus sticky_expire is below this value.
      int toTime = (int)(System.currentTimeMillis() / 1000L);
      NotificationDao dao = null;
      WGPMessageDatabase db = database;
      if (db != null) {
         dao = db.getNotificationDao();
      }

      Integer updated = null;
      if (dao != null) {
         updated = dao.clearSticky(toTime);
      }

      return updated != null && updated > 0;
   }

   /**
    * Returns everything after "WHERE ", including ORDER BY and LIMIT, in the order SQL requires.
    * Example: wsId 7, read false, msgType it's, asc true, limit 10, no offset gives "(wsid=7 OR
    * wsid=0) AND is_read=0 AND msg_type='it''s' ORDER BY received_time ASC LIMIT 0,10". With null
    * params only the workspace test remains.
    */
   public final String buildWhereClause(Long wsId, QueryParams params) {
      StringBuilder sb = new StringBuilder();
      sb.append("(wsid=" + wsId + " OR wsid=0)");
      if (params != null) {
         if (params.getRead() != null) {
            Boolean read = params.getRead();
            Intrinsics.checkNotNull(read);
            sb.append(" AND is_read=" + (read ? 1 : 0));
         }

         if (params.getMsgType() != null) {
            // The value is pasted into the SQL text, not bound, so each single quote is doubled to
            // keep it inside the literal.
            sb.append(" AND msg_type='" + String.valueOf(params.getMsgType()).replace("'", "''") + "'");
         }

         if (params.getSticky() != null) {
            Boolean sticky = params.getSticky();
            Intrinsics.checkNotNull(sticky);
            sb.append(" AND sticky=" + (sticky ? 1 : 0));
         }

         if (params.getAsc() != null) {
            Boolean asc = params.getAsc();
            Intrinsics.checkNotNull(asc);
            sb.append(" ORDER BY received_time " + (asc ? "ASC" : "DESC"));
         }

         if (params.getLimit() != null) {
            // SQLite's "LIMIT a,b" form puts the offset first. A missing offset becomes 0, and an
            // offset without a limit is ignored.
            sb.append(" LIMIT " + (params.getOffset() != null ? params.getOffset() : Integer.valueOf(0)) + "," + params.getLimit());
         }
      }

      String where = sb.toString();
      Intrinsics.checkNotNullExpressionValue(where, "sb.toString()");
      return where;
   }

   /**
    * A null workspace id is sent as 0, which then matches only rows stored under workspace 0.
    */
   public final boolean hasNotification(Long wsId, long nid) {
      NotificationDao dao = null;
      WGPMessageDatabase db = database;
      if (db != null) {
         dao = db.getNotificationDao();
      }

      Integer count = null;
      if (dao != null) {
         count = dao.countByNid(wsId != null ? wsId.longValue() : 0L, nid);
      }

      return count != null && count > 0;
   }

   public final boolean markRead(Long wsId, long nid) {
      NotificationDao dao = null;
      WGPMessageDatabase db = database;
      if (db != null) {
         dao = db.getNotificationDao();
      }

      Integer updated = null;
      if (dao != null) {
         updated = dao.markRead(wsId != null ? wsId.longValue() : 0L, nid);
      }

      return updated != null && updated > 0;
   }

   public final boolean deleteExpired() {
      int toTime = (int)(System.currentTimeMillis() / 1000L);
      NotificationDao dao = null;
      WGPMessageDatabase db = database;
      if (db != null) {
         dao = db.getNotificationDao();
      }

      Integer deleted = null;
      if (dao != null) {
         deleted = dao.deleteExpired(toTime);
      }

      return deleted != null && deleted > 0;
   }
}
