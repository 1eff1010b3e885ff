/*
 * Asks the billing layer for product details and hands each answer to a QueryView, then settles
 * completed purchases. The three query methods differ only in which view callback they feed, so
 * the view can tell the first, second and third lookups apart. handlePurchases tracks each
 * purchased item and consumes unacknowledged one-time products. For subscriptions it unlocks the
 * entitlement, posts on the vip_status_changed bus and acknowledges the purchase.
 */
package app.iap.query;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.billing.PurchaseManager;
import app.entitlement.DownloadStateManager;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class QueryPresenter extends QueryPresenterBase {

    /**
     * Returns without querying when iapSku is null or empty, so onFirstQueryResult is never called
     * in that case.
     */
    public void queryPurchase(String sku, String iapSku) {
        if (TextUtils.isEmpty(iapSku)) {
            return;
        }
        PurchaseManager.getInstance().querySkuDetails(sku, (result, skuDetails) -> {
            // The view is fetched inside the callback because the answer arrives later and the
            // view may have detached by then; a null view drops the result.
            QueryView view = getView();
            if (view == null) return;
            // Code 0 is the Play Billing OK response; any other code still forwards the details
            // list, flagged false.
            if (result.getResponseCode() == 0) {
                view.onFirstQueryResult(true, skuDetails);
            } else {
                view.onFirstQueryResult(false, skuDetails);
            }
        }, new String[]{iapSku});
    }

    /**
     * Same flow as queryPurchase but reports through onSecondQueryResult; iapSku is sent as given
     * as a one-element SKU array.
     */
    public void queryInappPurchase(String sku, String iapSku) {
        PurchaseManager.getInstance().querySkuDetails(sku, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                QueryView view = getView();
                if (view == null) return;
                if (result.getResponseCode() == 0) {
                    view.onSecondQueryResult(true, skuDetails);
                } else {
                    view.onSecondQueryResult(false, skuDetails);
                }
            }
        }, new String[]{iapSku});
    }

    /**
     * Same flow again, reported through onThirdQueryResult so the view can tell this lookup from
     * the other two.
     */
    public void querySubsPurchase(String sku, String iapSku) {
        PurchaseManager.getInstance().querySkuDetails(sku, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                QueryView view = getView();
                if (view == null) return;
                if (result.getResponseCode() == 0) {
                    view.onThirdQueryResult(true, skuDetails);
                } else {
                    view.onThirdQueryResult(false, skuDetails);
                }
            }
        }, new String[]{iapSku});
    }

    /**
     * The one skuDetails argument decides the handling for every purchase in the list, so all
     * entries are treated as that product type. Entries not in state 1 (purchased), such as
     * pending ones, are skipped.
     */
    public void handlePurchases(List<Purchase> products, SkuDetails skuDetails) {
        if (CollectionUtils.isEmpty(products)) {
            return;
        }
        for (Purchase product : products) {
            if (product.getPurchaseState() == 1) {
                // Tracking is tagged with the first SKU of each purchase.
                TrackEventUtils.trackPurchase(product, "pro", product.getSkus().get(0));
                if ("inapp".equals(skuDetails.getType())) {
                    // Consumption is requested only for purchases not yet acknowledged, and the
                    // response listener ignores the outcome.
                    if (!product.isAcknowledged()) {
                        PurchaseManager.getInstance().consumePurchase(product, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            }
                        });
                    }
                }
                if ("subs".equals(skuDetails.getType())) {
                    // Unlocking and the bus post run for every purchased subscription entry,
                    // acknowledged or not, so an already acknowledged subscription unlocks and
                    // posts again.
                    DownloadStateManager.getInstance().setUnlocked(true);
                    LiveEventBus.get("vip_status_changed").post(true);
                    if (!product.isAcknowledged()) {
                        PurchaseManager.getInstance().acknowledgePurchase2(product, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        });
                    }
                }
            }
        }
    }
}
