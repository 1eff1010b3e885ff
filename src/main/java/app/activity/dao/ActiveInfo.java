package app.activity.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "active_info")
public class ActiveInfo {
    /**
     * New objects have id 0, which insert maps to NULL so that SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "record_time")
    private String recordTime;

    private long count;

    public ActiveInfo(String recordTime, long count) {
        this.recordTime = recordTime;
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public long getCount() {
        return count;
    }
}
