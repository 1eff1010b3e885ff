/*
 * Callbacks the store screen implements: StorePresenter forwards the model's load, purchase-prompt
 * and limited-free record events to them, and showRewardAd reads getContext.
 */
package app.market.featured;

import android.content.Context;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.UiState;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public interface StoreView extends UiState {
    void onExport1080pRecord(PurchaseRecord purchaseRecord);
    void showSkuItem(SkuDetails details, MarketItemModel item);
    void showCategory(String category);
    void onItemsLoaded(ArrayList<MarketItemModel> items);
    void onMoreLoaded(boolean success, int size);
    void notifyDataChanged();
    void onRemoveLogoRecord(PurchaseRecord purchaseRecord);
    void onLoaded(boolean success, String errMsg);
    Context getContext();
}
