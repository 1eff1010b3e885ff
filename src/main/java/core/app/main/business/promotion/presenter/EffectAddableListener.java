/*
 * Drives the offer page in two steps: record queries the product and remembers the first result,
 * then onSelected hands a finished purchase to PunchPresenter together with that product.
 * onSelected does nothing until a query has succeeded.
 */
package core.app.main.business.promotion.presenter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.billing.PurchaseManager;
import app.punchin.PunchPresenter;
import ui.base.BasePresenter;

/**
 * Presenter of the promotion offer page: loads the offered product and applies its purchase.
 */
public class EffectAddableListener extends BasePresenter<PromoContract> {
    private SkuDetails product;

    /** Loads the product the offer links to ("inapp" or "subs"). */
    public void record(String type, String sku) {
        PurchaseManager.getInstance().querySkuDetails(type, (billingResult, list) -> {
            // Response code 0 is Play Billing's OK; an empty list counts as failure, yet the list
            // is passed to the view either way.
            boolean success = billingResult.getResponseCode() == 0 && list != null && !list.isEmpty();
            if (success) product = list.get(0);
            PromoContract view = getView();
            if (view != null) view.onProductsLoaded(success, list);
        }, sku);
    }

    /** The purchase finished: subscriptions unlock Pro, in-app products are consumed. */
    public void onSelected(List<Purchase> purchases) {
        // A new PunchPresenter is made for each call; without a loaded product the purchases are
        // not handled.
        if (product != null) new PunchPresenter().handlePurchases(purchases, product);
    }
}
