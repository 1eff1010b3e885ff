/*
 * Acts as the subscription screen's view model. The constructor creates an UpgradePresenter as its
 * model, and every query and load request is forwarded to it. The model reports back through the
 * SubscribeView callbacks this class implements. Each callback gets the attached view with
 * getValue() and is dropped when none is attached, so results that arrive after the screen has
 * gone are discarded. Loads are asynchronous: callers start them with handleSource, loadUpgrades
 * or refreshSkus and get outcomes later through showProducts, showTip, showError,
 * showPurchaseResult or hideLoading.
 */
package app.subscribe;

import androidx.lifecycle.LiveData;

import app.base.BaseViewModel;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class SubscribePresenter extends BaseViewModel<SubscribeView, UpgradePresenter> implements SubscribeView, SubscribeListener {

    /**
     * The model is attached here, before any other call, because every forwarding method relies on
     * getModel().
     */
    public SubscribePresenter() {
        UpgradePresenter model = new UpgradePresenter();
        setModel(model);
    }

    /**
     * Only a SkuDetails value changes the selection; the model writes it to the LiveData returned
     * by getSelection, so observers see it.
     */
    public void setSelectedSku(Object data) {
        getModel().selectSku(data);
    }

    @Override
    public void showPurchaseResult(boolean success, String msg) {
        SubscribeView view = getValue();
        if (view == null) return;
        view.showPurchaseResult(success, msg);
    }

    @Override
    public void showProducts(boolean success, List<Purchase> skuDetailsList) {
        SubscribeView view = getValue();
        if (view == null) return;
        view.showProducts(success, skuDetailsList);
    }

    @Override
    public void showTip(boolean success, String tip) {
        SubscribeView view = getValue();
        if (view == null) return;
        view.showTip(success, tip);
    }

    @Override
    public String getIntroPrice(Object data) {
        return getModel().getIntroPrice(data);
    }

    @Override
    public String getProductId(Object data) {
        return getModel().getProductId(data);
    }

    @Override
    public String getPlanCode(Object data) {
        return getModel().getPlanCode(data);
    }

    @Override
    public void hideLoading() {
        SubscribeView view = getValue();
        if (view == null) return;
        view.hideLoading();
    }

    @Override
    public String getDisplayPrice(Object data) {
        return getModel().getDisplayPrice(data);
    }

    public Object getMonthlySku() {
        return getModel().findMonthlySku();
    }

    /**
     * Queries the annual and monthly subscription details; the outcome comes back through showTip
     * and fills the list that findUpgradeSkuFor searches.
     */
    public void loadUpgrades() {
        getModel().loadUpgradeInfo();
    }

    public SkuDetails findUpgradeSkuFor(PurchaseRecord vipRecord) {
        return getModel().findUpgradeSkuFor(vipRecord);
    }

    @Override
    public String getPrice(Object data) {
        return getModel().getPrice(data);
    }

    @Override
    public float getPriceAmount(Object data) {
        return getModel().getPriceAmount(data);
    }

    @Override
    public int getDiscountPercent(SkuDetails skuDetails) {
        return getModel().getDiscountPercent(skuDetails);
    }

    @Override
    public String getPeriodUnit() {
        return getModel().getPeriodUnit();
    }

    @Override
    public LiveData<?> getSelection() {
        return getModel().getSelection();
    }

    /**
     * Runs the purchase-history reload rather than a SKU query, and it ends in showProducts with a
     * null list.
     */
    public void refreshSkus() {
        getModel().refresh();
    }

    @Override
    public void showError(int responseCode, String errorMsg) {
        SubscribeView view = getValue();
        if (view == null) return;
        view.showError(responseCode, errorMsg);
    }

    @Override
    public Object getItem(int position) {
        return getModel().getItem(position);
    }

    @Override
    public int getCount() {
        return getModel().getCount();
    }

    public void handleSource(String fromSource) {
        getModel().handleSourceEntry(fromSource);
    }

    @Override
    public String getCurrencySymbol(SkuDetails skuDetails) {
        return getModel().getCurrencySymbol(skuDetails);
    }
}
