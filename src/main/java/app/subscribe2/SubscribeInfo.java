/*
 * Maps one stored subscription purchase in google_subs, keyed by sku. It holds the purchase state
 * and time, the renewal and acknowledgement flags, the purchase token and an only_key column that
 * is written separately. toString prints every field next to its column name.
 */
package app.subscribe2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "google_subs")
public class SubscribeInfo {
    //订阅sku
    @PrimaryKey
    @NonNull
    @NotNull
    @ColumnInfo(name = "sku")
    public String sku;

    @ColumnInfo(name = "purchase_state")
    public int purchaseState;

    @ColumnInfo(name = "purchase_time")
    public long purchaseTime;

    /**
     * The DAO stores this as 1 or 0 and reads back true for any non-zero value.
     */
    @ColumnInfo(name = "is_auto_renew")
    public boolean autoRenew;

    @ColumnInfo(name = "is_acknowledge")
    public boolean acknowledged;

    @ColumnInfo(name = "purchase_token")
    public String purchaseToken;

    @ColumnInfo(name = "only_key")
    public String onlyKey;

    /**
     * Returns the field unchanged, which is null when the only_key column is NULL, for example
     * right after saveSubscribe.
     */
    @NonNull
    @NotNull
    public String getOnlyKey() {
        return onlyKey;
    }

    @NonNull
    @NotNull
    public String getSku() {
        return sku;
    }

    @NonNull
    @NotNull
    @Override
    public String toString() {
        return "SubscribeInfo{" +
                "sku='" + sku + '\'' +
                ", purchase_state=" + purchaseState +
                ", purchase_time=" + purchaseTime +
                ", is_auto_renew=" + autoRenew +
                ", is_acknowledge=" + acknowledged +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", onlyKey='" + onlyKey + '\'' +
                '}';
    }
}
