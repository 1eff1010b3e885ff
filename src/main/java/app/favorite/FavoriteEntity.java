package app.favorite;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.record.Record;

@Entity(tableName = "favorite")
public class FavoriteEntity implements Record {
    /**
     * A pid of 0 marks a row not yet stored. The insert turns it into a generated key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pid")
    public long pid;
    public int type;
    public String id;
    public String user;
    public long date;
    public String extra;
}
