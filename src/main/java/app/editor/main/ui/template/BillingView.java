/*
 * Three callbacks. The first gets the combined owned purchases from a query, the second gets the
 * purchases from a new update, and the third asks the screen to start buying a product with a type
 * code.
 */
package app.editor.main.ui.template;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** A screen that settles the purchases BillingPresenter finds (acknowledge or consume) and starts purchases. */
public interface BillingView {
    void onPurchasesQueried(List<Purchase> purchases);

    void onPurchasesUpdated(List<Purchase> purchases);

    void purchaseProduct(SkuDetails productDetail, int types);
}
