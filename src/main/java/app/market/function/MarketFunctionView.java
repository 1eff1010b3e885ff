/*
 * Callbacks the presenter sends to the market screen: status, the item list, a purchase prompt,
 * limited-free records for two features, and a text message.
 */
package app.market.function;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.UiState;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface MarketFunctionView extends UiState {

    void showStatus(boolean done, String message);

    void showItems(List<MarketItem> items);

    void showPurchase(SkuDetails detail, MarketItem selectItem);

    void showWatermarkRecord(PurchaseRecord record);

    void showFeatureRecord(PurchaseRecord record);

    void showMessage(String text);
}
