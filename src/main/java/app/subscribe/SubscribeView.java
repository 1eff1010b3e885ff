/*
 * Declares the screen callbacks for product query results with purchases, a purchase outcome per
 * product ID, tip messages, error codes with debug text, and hideLoading.
 */
package app.subscribe;

import app.base.UiState;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface SubscribeView extends UiState {

    void showProducts(boolean queryResult, List<Purchase> products);

    void showPurchaseResult(boolean bought, String productID);

    void showTip(boolean dealResult, String msg);

    void showError(int errorCode, String debugMsg);

    void hideLoading();

}
