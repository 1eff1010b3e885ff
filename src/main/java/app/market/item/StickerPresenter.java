/*
 * View model that sits between StickerView and the shared StickerManager. Display calls from the
 * model are forwarded to the current view and dropped when no view is attached. StickerListSource
 * queries and user actions are passed straight to the model. The constructor binds the singleton
 * manager, so every presenter works on the same item list, maps and load flags.
 */
package app.market.item;

import androidx.lifecycle.LiveData;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.BaseViewModel;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class StickerPresenter extends BaseViewModel<StickerView, StickerManager> implements StickerView, StickerListSource {



    /**
     * Each display method reads the attached view through getValue and ignores the call when none
     * is set, so model callbacks after the view is gone do nothing.
     */
    @Override
    public void showStickers(ArrayList<StickerItem> stickers) {
        final StickerView view = getValue();
        if (view == null) {
            return;
        }
        view.showStickers(stickers);
    }

    @Override
    public void showPageLoaded(boolean refreshing, int lastPageSize) {
        final StickerView view = getValue();
        if (view == null) {
            return;
        }
        view.showPageLoaded(refreshing, lastPageSize);
    }

    @Override
    public void hideLoading() {
        final StickerView view = getValue();
        if (view == null) {
            return;
        }
        view.hideLoading();
    }


    @Override
    public void showDownloadResult(boolean ok, String error) {
        final StickerView view = getValue();
        if (view == null) {
            return;
        }
        view.showDownloadResult(ok, error);
    }

    @Override
    public void showEmpty() {
        final StickerView view = getValue();
        if (view == null) {
            return;
        }
        view.showEmpty();
    }

    @Override
    public void showPurchaseDialog(SkuDetails detail, StickerItem item) {
        final StickerView view = getValue();
        if (view == null) {
            return;
        }
        view.showPurchaseDialog(detail, item);
    }


    /**
     * True after a successful first-page load or a non-empty page.
     */
    public boolean isLoaded() {
        return getModel().isLoaded();
    }

    @Override
    public boolean isLimitedFree(Object object) {
        return getModel().isLimitedFree(object);
    }

    @Override
    public String getPicture(Object object) {
        return getModel().getPicture(object);
    }

    @Override
    public Object getItem(int pos) {
        return getModel().getItem(pos);
    }



    @Override
    public int getStatus(Object object) {
        return getModel().getStatus(object);
    }

    @Override
    public SkuDetails getSkuDetails(Object object) {
        return getModel().getSkuDetails(object);
    }


    public String getOnlyKey(Object object) {
        return getModel().getOnlyKey(object);
    }

    @Override
    public int getRemainingFreeTime(Object object) {
        return getModel().getRemainingFreeTime(object);
    }

    /**
     * Restarts the download of the last locked sticker that was clicked, if any.
     */
    public void retryDownload() {
        getModel().retryDownload();
    }

    public String getDetailType(Object object) {
        return getModel().getDetailType(object);
    }

    /**
     * Requests the next page; ignored while another load is running.
     */
    public void loadStickers() {
        getModel().loadStickers();
    }

    @Override
    public LiveData<Float> getProgress(Object object) {
        return getModel().getProgress(object);
    }

    public String getId(Object object) {
        return getModel().getId(object);
    }

    /**
     * True while a download is observed or a loading one re-attaches; false once the item is ready.
     */
    @Override
    public boolean isReady(Object object) {
        return getModel().isReady(object);
    }

    @Override
    public int getCount() {
        return getModel().getCount();
    }

    /**
     * After merging, the view gets a load result or a page update, depending on whether the last
     * load was the first page.
     */
    public void setSkuDetails(List<SkuDetails> details) {
        getModel().setSkuDetails(details);
    }

    public boolean isLoading() {
        return getModel().isLoading();
    }


    /**
     * Returns true when the sticker can be used or its download is under way; false for locked
     * stickers, which open the purchase flow.
     */
    public boolean onItemClick(Object item, int pos) {
        return getModel().onItemClick(item, pos);
    }

    /**
     * Empty input keeps the previous purchases; the view's loading indicator is hidden afterwards.
     */
    public void setPurchaseRecords(List<PurchaseRecord> purchaseRecords) {
        getModel().setPurchaseRecords(purchaseRecords);
    }

    public void clearLimitedFreeTime(Object object) {
        getModel().clearLimitedFreeTime(object);
    }


    /**
     * Publishes the flag to the model's loadingState LiveData and hides the view's loading
     * indicator.
     */
    public void setLoadingState(boolean show) {
        getModel().setLoadingState(show);
    }

    /**
     * Returns false once data is loaded, and true while a load runs or after starting one.
     */
    public boolean tryLoadFirstPage() {
        return getModel().tryLoadFirstPage();
    }

    public void loadFirstPage() {
        getModel().loadFirstPage();
    }
    /**
     * Adds the pending sticker to the download whitelist; no running task is cancelled.
     */
    public void cancelCurrentDownload() {
        getModel().cancelDownload();
    }


    /**
     * Every presenter shares the same StickerManager instance as its model.
     */
    public StickerPresenter() {
        setModel(StickerManager.getInstance());
    }
}
