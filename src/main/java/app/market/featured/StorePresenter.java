/*
 * Sits between the store screen and the shared StoreModel. Every StoreView callback from the model
 * is forwarded to the attached view, and every MarketDataSource query or model action from the
 * view is passed straight to the model. View forwards return quietly when no view is attached, so
 * callbacks that arrive after the screen is gone are dropped. The only added logic is
 * showRewardAd, which redraws the list after a rewarded ad.
 */
package app.market.featured;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.ad.reward.RewardAdManager;
import app.base.BaseViewModel;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class StorePresenter extends BaseViewModel<StoreView, StoreModel> implements StoreView, MarketDataSource {
    /* ************************************************************
     *                       外部构造函数
     ************************************************************ */

    public StorePresenter() {
        // Every presenter wraps the same singleton model, so state such as items and selectedItem
        // outlives any one presenter.
        setModel(StoreModel.getInstance());
    }

    /* ************************************************************
     *                        StoreView 实现
     ************************************************************ */

    @Override
    public void showCategory(String category) {
        // The same null-view check appears in each forwarder below: a callback that arrives while
        // no view is attached is dropped, not queued.
        StoreView view = getView();
        if (null == view)
            return;

        view.showCategory(category);
    }

    @Override
    public void showSkuItem(SkuDetails details, MarketItemModel item) {
        StoreView view = getView();
        if (null == view)
            return;

        view.showSkuItem(details, item);
    }

    @Override
    public void notifyDataChanged() {
        StoreView view = getView();
        if (null == view)
            return;

        view.notifyDataChanged();
    }

    @Override
    public void onItemsLoaded(ArrayList<MarketItemModel> items) {
        StoreView view = getView();
        if (null == view)
            return;

        view.onItemsLoaded(items);
    }

    @Override
    public void onLoaded(boolean refreshing, String errMsg) {
        StoreView view = getView();
        if (null == view)
            return;

        view.onLoaded(refreshing, errMsg);
    }

    @Override
    public void onMoreLoaded(boolean refreshing, int newItemCount) {
        StoreView view = getView();
        if (null == view)
            return;

        view.onMoreLoaded(refreshing, newItemCount);
    }

    @Override
    public void onRemoveLogoRecord(PurchaseRecord purchaseRecord) {
        StoreView view = getView();
        if (null == view)
            return;

        view.onRemoveLogoRecord(purchaseRecord);
    }

    @Override
    public void onExport1080pRecord(PurchaseRecord purchaseRecord) {
        StoreView view = getView();
        if (null == view)
            return;

        view.onExport1080pRecord(purchaseRecord);
    }

    @Override
    public Context getContext() {
        return null;
    }

    /* ************************************************************
     *                        MarketDataSource 实现
     ************************************************************ */

    @Override
    public String getPicture(Object item) {
        // Each MarketDataSource method delegates to the model unchanged, including its null and 0
        // results for arguments that are not items.
        return getModel().getPicture(item);
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return getModel().getProgress(item);
    }

    @Override
    public int getRemainingTimeForFree(Object item) {
        return getModel().getRemainingTimeForFree(item);
    }

    public void clearLimitedFree(Object item) {
        getModel().clearLimitedFree(item);
    }

    public String getId(Object item) {
        return getModel().getId(item);
    }

    public String getOnlyKey(Object item) {
        return getModel().getOnlyKey(item);
    }

    @Override
    public int getItemCount() {
        return getModel().getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // Positions are adapter positions and go through the model's ad-mode offset.
        return getModel().getItem(position);
    }

    public String getDetailType(Object item) {
        return getModel().getDetailType(item);
    }

    @Override
    public boolean attachExisting(Object item) {
        return getModel().attachExisting(item);
    }

    public boolean onItemClick(Object item, int position) {
        return getModel().onItemClick(item, position);
    }

    @Override
    public int getItemState(Object item) {
        return getModel().getItemState(item);
    }

    @Override
    public boolean isLimitedFree(Object item) {
        return getModel().isLimitedFree(item);
    }

    @Override
    public SkuDetails getSkuDetails(Object product) {
        return getModel().getSkuDetails(product);
    }

    @Override
    public int getItemType(Object item) {
        return getModel().getItemType(item);
    }

    /* ************************************************************
     *                         模型方法
     ************************************************************ */

    public boolean isLoading() {
        return getModel().isLoading();
    }

    public boolean isLoaded() {
        return getModel().isLoaded();
    }

    public void setLoadingState(boolean event) {
        getModel().setLoadingState(event);
    }

    public boolean loadIfNeeded() {
        return getModel().loadIfNeeded();
    }

    public void refresh() {
        getModel().refresh();
    }

    public void downloadSelected() {
        getModel().downloadSelected();
    }

    public void saveSelectedKey() {
        getModel().saveSelectedKey();
    }

    public void showRewardAd() {
        // Needs an attached view with a non-null context; otherwise no ad is requested.
        if (null != getView()) {
            Context context = getView().getContext();
            if (null != context) {
                RewardAdManager.getInstance().showFilterAd(context, new RewardAdManager.AdLoadCallback() {
                    @Override
                    public void success() {
                        // After a successful reward, this presenter's notifyDataChanged redraws
                        // the list through the view; a failed ad changes nothing.
                        notifyDataChanged();
                    }

                    @Override
                    public void onAdFailed() {

                    }
                });
            }
        }
    }

    public void setSkuDetails(List<SkuDetails> details) {
        // After storing the details, the model notifies its presenter through onLoaded or
        // onMoreLoaded.
        getModel().setSkuDetails(details);
    }

    public void indexPurchaseRecords(List<PurchaseRecord> purchaseRecords) {
        getModel().indexPurchaseRecords(purchaseRecords);
    }

    public void loadMore() {
        getModel().loadMore();
    }
}
