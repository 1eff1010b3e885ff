/*
 * Keeps a per-user list of recently used items in the recently_used table, each filed under a
 * numeric type and matched by path. The addRecent methods first try to move an existing row's date
 * forward and insert a new record only when that update changed nothing. A repeated path therefore
 * rises to the top of getRecentByType's newest-first list instead of adding a second row. The
 * delete and update queries return how many rows they changed.
 */
package app.recent;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class RecentlyUsedDao {

    /**
     * Newest first, since date holds the time of the latest add. An unknown user or type gives an
     * empty list.
     */
    @Query("SELECT * FROM recently_used WHERE user = :user AND type = :type ORDER BY date DESC")
    public abstract List<CacheRecord> getRecentByType(String user, int type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRecents(CacheRecord... cacheRecords);

    @Delete
    public abstract void deleteRecents(CacheRecord... cacheRecord);

    @Query("DELETE FROM recently_used WHERE user = :user AND type = :type AND path = :path")
    public abstract int deleteByUserTypePath(String user, int type, String path);

    @Query("DELETE FROM recently_used WHERE user = :user")
    public abstract int deleteByUser(String user);

    /**
     * Matches on path alone, so it removes that path for every user and every type.
     */
    @Query("DELETE FROM recently_used WHERE path = :path")
    public abstract int deleteRecord(String path);

    @Query("UPDATE recently_used SET date = :date WHERE user = :user AND type = :type AND path = :path")
    public abstract int updateDate(final long date, String user, int type, String path);

    /**
     * Also requires extra to match, so the same path with a different extra counts as a separate
     * entry.
     */
    @Query("UPDATE recently_used SET date = :date WHERE user = :user AND type = :type AND path = :path AND extra = :extra")
    public abstract int updateDateAndExtra(final long date, String user, int type, String path, String extra);

    /**
     * Update-then-insert: if updateDate moved an existing row for this user, type 0 and path,
     * nothing else happens; when it reports 0 rows, a new record is inserted. A null user or path
     * never matches in SQL, so each such call inserts another row.
     */
    public void addRecentType0(String user, String name, String path, String thumbnail) {
        long now = System.currentTimeMillis();
        int rtn = updateDate(now, user, 0, path);
        if (rtn <= 0) {
            CacheRecord record = new CacheRecord();
            record.type = 0;
            record.name = name;
            record.path = path;
            record.thumbnail = thumbnail;
            record.user = user;
            // Takes a fresh clock reading instead of reusing now, so the stored date can be
            // slightly later than the one tried in the update.
            record.date = System.currentTimeMillis();
            insertRecents(record);
        }
    }

    /**
     * Same flow as addRecentType0, for type 1, and it also stores duration. When an existing row
     * matches, only its date changes, so its old name, thumbnail and duration stay.
     */
    public void addRecentType1(String user, String name, String path, String thumbnail, long duration) {
        long now = System.currentTimeMillis();
        int rtn = updateDate(now, user, 1, path);
        if (rtn <= 0) {
            CacheRecord record = new CacheRecord();
            record.type = 1;
            record.name = name;
            record.path = path;
            record.thumbnail = thumbnail;
            record.duration = duration;
            record.user = user;
            record.date = System.currentTimeMillis();
            insertRecents(record);
        }
    }

    /**
     * Type 2 counterpart of addRecentType0, with no duration.
     */
    public void addRecentType2(String user, String name, String path, String thumbnail) {
        long now = System.currentTimeMillis();
        int rtn = updateDate(now, user, 2, path);
        if (rtn <= 0) {
            CacheRecord record = new CacheRecord();
            record.type = 2;
            record.name = name;
            record.path = path;
            record.thumbnail = thumbnail;
            record.user = user;
            record.date = System.currentTimeMillis();
            insertRecents(record);
        }
    }

    /**
     * Type 3 variant that stores duration; as with type 1, a match only refreshes the date.
     */
    public void addRecentType3(String user, String name, String path, String thumbnail, long duration) {
        long now = System.currentTimeMillis();
        int rtn = updateDate(now, user, 3, path);
        if (rtn <= 0) {
            CacheRecord record = new CacheRecord();
            record.type = 3;
            record.name = name;
            record.path = path;
            record.thumbnail = thumbnail;
            record.duration = duration;
            record.user = user;
            record.date = System.currentTimeMillis();
            insertRecents(record);
        }
    }

    /**
     * Type 4 variant that stores duration, following the same update-then-insert flow.
     */
    public void addRecentType4(String user, String name, String path, String thumbnail, long duration) {
        long now = System.currentTimeMillis();
        int rtn = updateDate(now, user, 4, path);
        if (rtn <= 0) {
            CacheRecord record = new CacheRecord();
            record.type = 4;
            record.name = name;
            record.path = path;
            record.thumbnail = thumbnail;
            record.duration = duration;
            record.user = user;
            record.date = System.currentTimeMillis();
            insertRecents(record);
        }
    }

    /**
     * Type 5 entries carry extra instead of a thumbnail and are matched on extra as well as path.
     * A null extra never matches, so every call with a null extra inserts a new row.
     */
    public void addRecentGif(String user, String name, String path, String extra) {
        long now = System.currentTimeMillis();
        int rtn = updateDateAndExtra(now, user, 5, path, extra);
        if (rtn <= 0) {
            CacheRecord record = new CacheRecord();
            record.type = 5;
            record.name = name;
            record.path = path;
            record.user = user;
            record.date = System.currentTimeMillis();
            record.extra = extra;
            insertRecents(record);
        }
    }
}
