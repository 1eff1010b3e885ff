/*
 * Callbacks for LoginproPresenter's three product queries, each given the success flag and the
 * returned details.
 */
package core.editor.app.common.promotion.loginpro;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import ui.base.BaseView;

/**
 * The promotion pop-up page: receives the products its links name.
 */
public interface LoginproView extends BaseView {
    /**
     * Receives the result of queryNormalProduct.
     */
    void onNormalProductsLoaded(boolean success, List<SkuDetails> productList);

    void onSubheadProductsLoaded(boolean success, List<SkuDetails> productList);

    void onDiscountProductsLoaded(boolean success, List<SkuDetails> productList);
}
