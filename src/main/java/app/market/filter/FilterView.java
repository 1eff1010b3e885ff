/*
 * Callbacks the filter screen implements: showing the list or its items, opening a purchase
 * dialog, reacting to a download start and redrawing. FilterPresenter forwards them from the
 * store.
 */
package app.market.filter;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.base.UiState;

public interface FilterView extends UiState {

    void showList(boolean b, @Nullable String msg);

    void showItems(List<MarketFilterItem> value);

    void showPurchaseDialog(SkuDetails productDetails, MarketFilterItem pendingItem);

    void onDownloadStarted();

    void refreshView();
}
