/*
 * Declares the Room queries for per-time activity counters: inserting rows, raising a row's count
 * by one, reading rows by record time, and summing counts over a time range.
 */
package app.activity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class ActiveDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(ActiveInfo... list);

    @Query("UPDATE active_info SET count=count+1 WHERE record_time = :time")
    public abstract int incrementCount(String time);

    @Query("SELECT * FROM active_info WHERE record_time = :time")
    public abstract List<ActiveInfo> getByRecordTime(String time);

    /**
     * Both bounds are inclusive and are compared as text, so the range only follows time order
     * when the stored strings sort in time order.
     */
    @Query("SELECT SUM(count) FROM active_info where record_time >= :start AND record_time <= :end")
    public abstract int countBetween(String start, String end);
}
