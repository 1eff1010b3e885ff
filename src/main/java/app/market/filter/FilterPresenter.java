/*
 * Sits between the filter screen and the shared FilterStore singleton. Reads and user actions pass
 * straight to the store, and the FilterView callbacks the store raises are forwarded to whatever
 * view getValue currently holds. The constructor binds the process-wide store, so list data,
 * loading flags and the pending purchase outlive any one presenter. Forwarded view calls are
 * dropped while no view is attached, and nothing here replays them. A returning view must pull
 * state through the data-source methods.
 */
package app.market.filter;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.List;

import app.base.BaseViewModel;

public final class FilterPresenter extends BaseViewModel<FilterView, FilterStore>
        implements FilterView, FilterDataSource {

    public FilterPresenter() {
        // Every presenter shares this one store, and the store reaches back through its getView to
        // call the FilterView methods below.
        setModel(FilterStore.getInstance());
    }

    @Override
    public int getCount() {
        return getModel().getCount();
    }

    @Override
    public Object getItem(int position) {
        return getModel().getItem(position);
    }

    @Nullable
    @Override
    public String getPicture(Object item) {
        return getModel().getPicture(item);
    }

    @Override
    public int getStatus(Object item) {
        return getModel().getStatus(item);
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return getModel().getProgress(item);
    }

    @Override
    public boolean isReady(Object item) {
        return getModel().isReady(item);
    }

    @Override
    public boolean isTrial(Object item) {
        return getModel().isTrial(item);
    }

    @Override
    public int getRemainingTime(Object item) {
        return getModel().getRemainingTime(item);
    }

    @Override
    public SkuDetails getProduct(Object item) {
        return getModel().getProduct(item);
    }

    @Override
    public void showList(boolean b, @Nullable String msg) {
        // getValue is null when no view is attached, and the callback is then dropped; the same
        // guard repeats in each forwarding method below.
        FilterView view = getValue();
        if (view == null)
            return;
        view.showList(b, msg);
    }

    @Override
    public void showItems(List<MarketFilterItem> value) {
        FilterView view = getValue();
        if (view == null)
            return;
        view.showItems(value);
    }

    public void startPendingDownload() {
        // Starts the download of the item last stopped at the purchase step in onItemClick, and
        // does nothing if none is pending.
        getModel().startPendingDownload();
    }

    public void purchasePending() {
        // Adds the pending item's only key to the DownloadStateManager whitelist; nothing happens
        // when no item is pending.
        getModel().purchasePending();
    }

    public void expireFreeTime(Object item) {
        getModel().expireFreeTime(item);
    }

    public boolean onItemClick(Object item) {
        // False when the object is not a filter item, when a purchase step was opened instead, or
        // when no download could start.
        return getModel().onItemClick(item);
    }

    @Nullable
    public String getItemId(Object item) {
        return getModel().getItemId(item);
    }

    public String getItemKey(Object item) {
        return getModel().getItemKey(item);
    }

    public boolean isLoaded() {
        return getModel().isLoaded();
    }

    public boolean isLoading() {
        return getModel().isLoading();
    }

    public boolean loadIfNeeded() {
        // Returns false only once loading has finished, and true while a load runs or after
        // starting one.
        return getModel().loadIfNeeded();
    }

    public void startLoading() {
        getModel().startLoading();
    }

    public void setProducts(List<SkuDetails> products) {
        getModel().setProducts(products);
    }

    public void setPurchaseRecords(List<PurchaseRecord> records) {
        getModel().setPurchaseRecords(records);
    }

    @Override
    public void showPurchaseDialog(SkuDetails productDetails, MarketFilterItem pendingItem) {
        FilterView view = getValue();
        if (view == null)
            return;
        view.showPurchaseDialog(productDetails, pendingItem);
    }

    @Override
    public void onDownloadStarted() {
        FilterView view = getValue();
        if (view == null)
            return;
        view.onDownloadStarted();
    }

    @Nullable
    public String getDetailType(Object item) {
        return getModel().getDetailType(item);
    }

    @Override
    public void refreshView() {
        FilterView view = getValue();
        if (view == null)
            return;
        view.refreshView();
    }

    public void setLoggedIn(boolean loggedIn) {
        getModel().setLoggedIn(loggedIn);
    }
}
