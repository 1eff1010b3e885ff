/*
 * Three product queries share one Play Billing lookup and differ only in which LoginproView method
 * receives the SKU details. A finished purchase is passed on to PunchPresenter's purchase
 * handling.
 */
package core.editor.app.common.promotion.loginpro;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.billing.PurchaseManager;
import app.punchin.PunchPresenter;
import ui.base.BasePresenter;

/**
 * Loads the promotion page's products from Play Billing and applies a finished purchase.
 */
public class LoginproPresenter extends BasePresenter<LoginproView> {
    /**
     * Lets each query name its view callback as a method reference, so query() needs no branching
     * per product.
     */
    public interface Result {
        void deliver(LoginproView view, boolean success, List<SkuDetails> products);
    }

    public void queryNormalProduct(String type, String sku) {
        query(type, sku, LoginproView::onNormalProductsLoaded);
    }

    public void querySubheadProduct(String type, String sku) {
        query(type, sku, LoginproView::onSubheadProductsLoaded);
    }

    public void queryDiscountProduct(String type, String sku) {
        query(type, sku, LoginproView::onDiscountProductsLoaded);
    }

    private void query(String type, String sku, Result result) {
        // The reply may arrive after the page has gone, so getView() is checked only then, and a
        // null view drops the result. Response code 0 is the billing library's OK; any other code
        // is reported as failure, together with whatever list came back.
        PurchaseManager.getInstance().querySkuDetails(type, (billingResult, list) -> {
            LoginproView view = getView();
            if (view != null) result.deliver(view, billingResult.getResponseCode() == 0, list);
        }, sku);
    }

    /** Purchased subscriptions unlock Pro; in-app products are consumed, as on the punch-in page. */
    public void handlePurchases(List<Purchase> purchases, SkuDetails product) {
        // With no product selected the purchases are ignored; otherwise a new PunchPresenter does
        // the work.
        if (product != null) new PunchPresenter().handlePurchases(purchases, product);
    }
}
