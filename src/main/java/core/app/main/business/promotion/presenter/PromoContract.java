/*
 * View contract for the offer page; success is false when the query failed or found nothing, and
 * products may then be null.
 */
package core.app.main.business.promotion.presenter;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import ui.base.BaseView;

/**
 * The promotion offer page: receives the product it offers.
 */
public interface PromoContract extends BaseView {
    void onProductsLoaded(boolean success, List<SkuDetails> products);
}
