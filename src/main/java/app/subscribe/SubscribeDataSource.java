/*
 * Supplies the plan items, the shared selection LiveData, and per-item prices, codes and discount
 * data to the plan view holders; the holders cast the Object items to SkuDetails.
 */
package app.subscribe;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

public interface SubscribeDataSource {

    int getCount();
    Object getItem(int position);
    LiveData<?> getSelection();

    String getProductId(Object item);
    String getDisplayPrice(Object item);
    String getPrice(Object item);
    String getIntroPrice(Object item);
    String getPlanCode(Object item);
    float getPriceAmount(Object item);

    int getDiscountPercent(SkuDetails planInfo);
    String getPeriodUnit();
    String getCurrencySymbol(SkuDetails planInfo);
}
