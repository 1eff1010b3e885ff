/*
 * Maps one row of the google_inApp table, which holds only a sku. Since sku is the primary key,
 * each sku can be stored once.
 */
package app.subscribe2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "google_inApp")
public class GoogleInAppEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "sku")
    public String sku;

    public GoogleInAppEntity(String sku) {
        this.sku = sku;
    }
}
