/*
 * Read-only view of the sticker list for the adapter and its holders. It gives the item count and
 * items by position, plus per-item status, progress, readiness, free time, SKU details and
 * picture.
 */
package app.market.item;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

public interface StickerListSource {

    int getCount();

    LiveData<Float> getProgress(Object item);

    boolean isReady(Object object);

    Object getItem(int pos);

    int getStatus(Object item);

    int getRemainingFreeTime(Object item);

    /**
     * 购金详情
     */
    SkuDetails getSkuDetails(Object object);

    boolean isLimitedFree(Object object);

    String getPicture(Object object);

}
