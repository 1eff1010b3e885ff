/*
 * Declares Room access to stored subscription purchases and in-app skus. saveSubscribe packs
 * purchase details into a SubscribeInfo and writes it through insertSubscribes.
 */
package app.subscribe2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class GooglePayDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertSubscribes(SubscribeInfo... subscribeInfos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertInApps(GoogleInAppEntity... inApps);

    /**
     * Replaces any row with the same sku. onlyKey is left null, so the replacement clears a stored
     * only_key, and updateOnlyKey has to run afterwards to set it again.
     */
    public void saveSubscribe(String sku, long purchaseTime, int purchaseState, boolean autoRenew, boolean isAcknowledged, String purchaseToken) {
        SubscribeInfo info = new SubscribeInfo();
        info.sku = sku;
        info.purchaseState = purchaseState;
        info.purchaseTime = purchaseTime;
        info.acknowledged = isAcknowledged;
        info.autoRenew = autoRenew;
        info.purchaseToken = purchaseToken;
        insertSubscribes(info);
    }

    @Query("UPDATE google_subs SET only_key = :onlyKey WHERE sku = :sku")
    public abstract int updateOnlyKey(String sku, String onlyKey);

    @Query("select * from google_subs")
    public abstract List<SubscribeInfo> getAllSubscribes();
}
