/*
 * Looks up subscription SKU details for a SubscriptionView and settles returned purchases. For
 * each purchased entry it unlocks the entitlement, posts on the vip_status_changed bus, runs a
 * SubscriptionChecker over all purchases and tracks the sale. Every unacknowledged entry is then
 * acknowledged.
 */
package app.iap.subscription;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.billing.PurchaseManager;
import app.billing.SubscriptionChecker;
import app.entitlement.DownloadStateManager;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class SubscriptionPresenter extends SubscriptionPresenterBase {

    public void querySubscription(String sku, String iapSku) {
        // An empty or null iapSku skips the lookup, so onSubscriptionResult is not called at all.
        if (TextUtils.isEmpty(iapSku)) {
            return;
        }
        PurchaseManager.getInstance().querySkuDetails(sku, (result, skuDetails) -> {
            SubscriptionView view = getView();
            if (view == null) return;
            // Code 0 means success; the details list is forwarded in both branches.
            if (result.getResponseCode() == 0) {
                view.onSubscriptionResult(true, skuDetails);
            } else {
                view.onSubscriptionResult(false, skuDetails);
            }
        }, new String[]{iapSku});
    }

    public void handlePurchases(List<Purchase> products) {
        if (!CollectionUtils.isEmpty(products)) {
            for (Purchase product : products) {
                if (product.getPurchaseState() == 1) {
                    DownloadStateManager.getInstance().setUnlocked(true);
                    LiveEventBus.get("vip_status_changed").post(true);
                    // The checker is built from the whole list on each pass, so with two purchased
                    // entries it runs twice over both.
                    new SubscriptionChecker(PurchaseRecord.valueOfPurchase(products)).checkAll();
                    TrackEventUtils.trackPurchase(product, "pro", product.getSkus().get(0));
                }
                // This check sits outside the state test, so acknowledgement is requested for any
                // unacknowledged entry whatever its state; the listener ignores the result.
                if (!product.isAcknowledged()) {
                    PurchaseManager.getInstance().acknowledgePurchase2(product, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                        }
                    });
                }
            }
        }
    }
}
