/*
 * Collects owned purchases of both product types and starts the history query. It then feeds a
 * purchases-updated result, built here, into PurchaseManager, so the manager's usual update path
 * runs.
 */
package com.belnebex.promovie.applemoviemaker.ghfghfghfghfg;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.billing.PurchaseManager;

/**
 * Restore from Settings: asks Play Billing for the owned purchases and the purchase history again,
 * which re-applies owned products and the VIP state through PurchaseManager. The answer reaches
 * PurchaseManager's listeners (the settings presenter among them): the owned purchases as an
 * update, or a failure when none are owned.
 */
public final class RestoreHelper {
    private RestoreHelper() {
    }

    public static void restore() {
        PurchaseManager manager = PurchaseManager.getInstance();
        List<Purchase> owned = new ArrayList<>();
        // The in-app and subscription lists are merged; a null list for a type adds nothing.
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            List<Purchase> purchases = manager.queryPurchases(type);
            if (purchases != null) {
                owned.addAll(purchases);
            }
        }
        manager.queryInAppPurchases();
        // An empty merge is reported as ITEM_NOT_OWNED rather than as OK with an empty list, so
        // listeners take the failure path.
        int code = owned.isEmpty() ? BillingClient.BillingResponseCode.ITEM_NOT_OWNED : BillingClient.BillingResponseCode.OK;
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), owned);
    }
}
