package app.punchin;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.mid.utils.CollectionUtils;

import app.billing.PurchaseManager;
import app.entitlement.DownloadStateManager;
import e.b.a.a.b_2;
import e.b.a.a.g_2;
import e.b.a.a.i_2;
import e.b.a.a.k_2;
import e.b.a.a.o_2;
import e.b.a.a.q;

import java.util.List;

public class PunchPresenter extends PunchPresenterBase {

    public void queryPunchRecords(String sku, String iapSku) {
        PurchaseManager.getInstance().querySkuDetails(sku, new q() {
            @Override
            public void a(g_2 result, List<o_2> skuDetails) {
                PunchView view = getView();
                if (view == null) return;
                if (result.b() == 0) {
                    view.onPunchQueryResult(true, skuDetails);
                } else {
                    view.onPunchQueryResult(false, skuDetails);
                }
            }
        }, new String[]{iapSku});
    }

    public void handlePurchases(List<k_2> products, o_2 skuDetails) {
        if (CollectionUtils.isEmpty(products)) {
            return;
        }
        for (k_2 product : products) {
            if (product.b() == 1) {
                if ("inapp".equals(skuDetails.g())) {
                    if (!product.g()) {
                        PurchaseManager.getInstance().consumePurchase(product, new i_2() {
                            @Override
                            public void a(g_2 billingResult, String purchaseToken) {
                            }
                        });
                    }
                }
                if ("subs".equals(skuDetails.g())) {
                    DownloadStateManager.getInstance().setUnlocked(true);
                    LiveEventBus.get("vip_status_changed").post(true);
                    if (!product.g()) {
                        PurchaseManager.getInstance().acknowledgePurchase2(product, new b_2() {
                            @Override
                            public void a(g_2 billingResult) {
                            }
                        });
                    }
                }
            }
        }
    }

}
