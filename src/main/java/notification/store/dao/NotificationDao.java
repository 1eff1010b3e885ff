/*
 * Declares the notification table operations: a count, a raw query, a batch insert and three
 * writes that each return how many rows they changed.
 */
package notification.store.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public abstract interface NotificationDao {
   public abstract int countByNid(long wsId, long nid);

   public abstract List<DbNotification> query(SupportSQLiteQuery query);

   public abstract void insertAll(ArrayList<DbNotification> notifications);

   public abstract int deleteExpired(int toTime);

   public abstract int markRead(long wsId, long nid);

   public abstract int clearSticky(int toTime);
}
