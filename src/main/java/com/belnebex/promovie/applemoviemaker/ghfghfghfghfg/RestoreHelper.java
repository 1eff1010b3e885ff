package com.belnebex.promovie.applemoviemaker.ghfghfghfghfg;

import app.billing.PurchaseManager;

/**
 * Restore from Settings: asks Play Billing for the purchase history again, which re-applies owned
 * products and the VIP state through PurchaseManager.
 */
public final class RestoreHelper {
    private RestoreHelper() {
    }

    public static void restore() {
        PurchaseManager.getInstance().queryInAppPurchases();
    }
}
