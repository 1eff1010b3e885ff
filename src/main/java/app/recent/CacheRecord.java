/*
 * Room entity for one recently used item, exposed through RecordItem.
 */
package app.recent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.record2.RecordItem;

/**
 * One row of recently_used: a file the user used recently, per user and kind (type).
 */
@Entity(tableName = "recently_used")
public class CacheRecord implements RecordItem {
    /**
     * Room generates the id when it is 0 on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long pid;
    public int type;
    public String name;
    public String path;
    public String thumbnail;
    public long duration;
    public String user;
    public long date;
    public String extra;

    @Override
    public String getPath() {
        return path;
    }

    /** A GIF's record (type 5) keeps its GifDetailBean as JSON in extra. */
    @Override
    public String getRecordId() {
        // The record id is the extra text as stored, not pid.
        return extra;
    }
}
