/*
 * Connects PurchaseManager to one BillingView. attach stores the view and registers this presenter
 * as a purchase listener, and detach undoes both steps. queryPurchases merges the in-app and
 * subscription purchases into one list. Purchase callbacks reach the view only while a view is
 * attached.
 */
package app.editor.main.ui.template;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.billing.PurchaseManager;

/**
 * Billing for a screen's lifetime: attach registers for purchase updates, queryPurchases hands the
 * owned in-app and subscription purchases to the view, detach unregisters.
 */
public class BillingPresenter implements PurchaseManager.PurchaseCallback {
    public BillingView view;

    public void attach(BillingView view) {
        this.view = view;
        PurchaseManager.getInstance().addListener(this);
    }

    public void queryPurchases() {
        // With no view attached there is no one to report to, so no query runs.
        if (view == null) {
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        List<Purchase> inApp = PurchaseManager.getInstance().queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> subs = PurchaseManager.getInstance().queryPurchases(BillingClient.SkuType.SUBS);
        // A null list from either query counts as empty. For example, 2 in-app purchases and null
        // subscriptions give a list of 2, with in-app purchases always first.
        if (inApp != null) {
            purchases.addAll(inApp);
        }
        if (subs != null) {
            purchases.addAll(subs);
        }
        view.onPurchasesQueried(purchases);
    }

    public void detach() {
        PurchaseManager.getInstance().removeListener(this);
        // The view is cleared after unregistering, so any later query or callback does nothing.
        view = null;
    }

    @Override
    public void onPurchased(List<Purchase> purchases, int flowType) {
        if (view != null) {
            view.onPurchasesUpdated(purchases);
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
    }
}
