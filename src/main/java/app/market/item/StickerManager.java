/*
 * Process-wide sticker list model. It loads pages through StickerLoadJob, keeps the accumulated
 * StickerItems, and answers StickerListSource queries. Purchase records and SKU details arrive
 * separately and are indexed by SKU. Together with DownloadStateManager's unlock flag they decide
 * each item's status and what a click does. The loading flag blocks overlapping requests until a
 * job callback clears it. firstPage tells setSkuDetails which presenter update to make.
 */
package app.market.item;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.BaseModel;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class StickerManager extends BaseModel<StickerPresenter> implements StickerListSource, StickerLoadJob.StickerLoadCallback {
    public final static String TAG = "j";

    /**
     * Set when a list or page request starts and cleared in its callback; while true, further load
     * requests are ignored.
     */
    public boolean loading = false;
    /**
     * Becomes true after a successful first-page load or any non-empty page; tryLoadFirstPage then
     * stops reloading.
     */
    public boolean loaded = false;
    /**
     * Holds the success flag of the last list or page callback, which is forwarded to the
     * presenter.
     */
    public boolean refreshing = false;
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    /**
     * The locked sticker clicked last, kept for retryDownload, cancelDownload and the purchase
     * dialog.
     */
    public StickerItem pendingItem;
    /**
     * SKU to purchase record; stays null until setPurchaseRecords receives a non-empty list.
     */
    public Map<String, PurchaseRecord> purchaseMap;
    public Map<String, SkuDetails> skuDetailsMap;
    public final ArrayList<StickerItem> items = new ArrayList<>();
    /**
     * Next page number for loadStickers. It starts at 2 because the first-page job always fetches
     * page 1.
     */
    public int page = 2;
    /**
     * Size of the last appended page, or 0 when that page failed or came back empty.
     */
    public int lastPageSize = 0;
    /**
     * True when the last load came from loadFirstPage, false after loadStickers.
     */
    public boolean firstPage = true;


    public static StickerManager instance;
    /**
     * Created lazily on first call; StickerPresenter binds this shared instance as its model.
     */
    public static StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        if (item instanceof StickerItem) {
            return ((StickerItem) item).getProgressLiveData();
        }
        return null;
    }

    @Override
    public boolean isLimitedFree(Object object) {
        return 1 == getStatus(object);
    }

    @Override
    public String getPicture(Object object) {
        if (object instanceof StickerItem) {
            return ((StickerItem) object).getBean().getPicture();
        }
        return null;
    }

    @Override
    public Object getItem(int pos) {
        // pos must lie in 0..getCount()-1; ArrayList.get throws otherwise.
        return items.get(pos);
    }


    /**
     * Status codes by case. A free sticker gives 4 if ready, else 0. An unlocked or purchased paid
     * sticker gives 4 if ready, else 3. A limited-free sticker gives 4 if ready, else 1. Any other
     * paid sticker gives 2, and a non-StickerItem gives 0. Example: a paid limited-free sticker,
     * locked, unpurchased and not downloaded, returns 1.
     */
    @Override
    public int getStatus(Object object) {
        if (object instanceof StickerItem) {
            StickerItem item = (StickerItem) object;
            if (item.getBean().isFree()) {
                Logger.debug(TAG, "free sticker--> id=" + item.getBean().getId() + " \nname=" + item.getBean().getName() + " \nsku=" + item.getBean().getAndroid_purchase_id());
                return item.isReady() ? 4 : 0;
            }
            // The global unlock outranks per-SKU purchases, so no purchase lookup happens once it
            // is set.
            if (DownloadStateManager.getInstance().isUnlocked()) {
                return item.isReady() ? 4 : 3;
            }
            if (purchaseMap != null) {
                PurchaseRecord record = this.purchaseMap.get(item.getBean().getAndroid_purchase_id());
                if (record != null) {
                    return item.isReady() ? 4 : 3;
                }
            }

            boolean isLimitedFree = item.getBean().isLimitedFree();
            if(isLimitedFree){
                return item.isReady() ? 4 : 1;
            }
            // A locked paid sticker reports 2 without checking whether it is downloaded.
            return 2;
        }

        return 0;
    }


    @Override
    public int getRemainingFreeTime(Object object) {
        if (object instanceof StickerItem) {
            return ((StickerItem) object).getBean().getRemainingTimeForFree();
        }
        return 0;
    }

    // True while a download of the item is already in progress
    @Override
    public boolean isReady(Object object) {
        // Delegates to tryAttachExisting: false when the item is already ready, true when a task
        // is observed or a loading one was re-attached.
        if (object instanceof StickerItem) {
            return ((StickerItem) object).tryAttachExisting();
        }
        return false;
    }

    @Override
    public SkuDetails getSkuDetails(Object object) {
        if (object instanceof StickerItem) {
            if (skuDetailsMap != null) {
                // Looked up by the bean's Android purchase id; null until setSkuDetails has filled
                // the map.
                return this.skuDetailsMap.get(((StickerItem) object).getBean().getAndroid_purchase_id());
            }

        }
        return null;
    }

    public String getId(Object object) {
        if (object instanceof StickerItem) {
            return ((StickerItem) object).getBean().getId();
        }
        return null;
    }

    public void clearLimitedFreeTime(Object object) {
        if (object instanceof StickerItem) {
            ((StickerItem) object).getBean().setLimitedFreeTime(-1);
        }
    }

    public String getDetailType(Object object) {
        if (object instanceof StickerItem) {
            return ((StickerItem) object).getBean().getDetailType();
        }
        return null;
    }

    public String getOnlyKey(Object object) {
        if (object instanceof StickerItem) {
            return ((StickerItem) object).getBean().getOnlyKey();
        }
        return null;
    }


    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * An empty or null list keeps the previous map. A SKU bought more than once keeps its first
     * record on both paths. The presenter's loading indicator is hidden in every case.
     */
    public void setPurchaseRecords(List<PurchaseRecord> purchases) {
        if (!CollectionUtils.isEmpty(purchases)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The stream path needs API 24 (N); older devices use the loop below, which has
                // the same first-wins result.
                this.purchaseMap = (Map<String, PurchaseRecord>) purchases
                        .stream()
                        .collect(Collectors.toMap(PurchaseRecord::getSku, PurchaseRecordIdentity.INSTANCE, PurchaseRecordMerger.INSTANCE));
            } else {
                this.purchaseMap = new HashMap<>(purchases.size());
                for (PurchaseRecord purchase : purchases) {
                    if (this.purchaseMap.containsKey(purchase.getSku())) {
                        continue;
                    }
                    this.purchaseMap.put(purchase.getSku(), purchase);
                }
            }
        }

        final StickerPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        presenter.hideLoading();
    }


    /**
     * The map is created once and merged into, so details already stored for a SKU are kept until
     * onListLoaded clears the map on success.
     */
    public void setSkuDetails(List<SkuDetails> details) {

        if (!CollectionUtils.isEmpty(details)) {
            if (this.skuDetailsMap == null) {
                this.skuDetailsMap = new HashMap<>(details.size());
            }
            for (SkuDetails detail : details) {
                if (this.skuDetailsMap.containsKey(detail.getSku())) {
                    continue;
                }
                this.skuDetailsMap.put(detail.getSku(), detail);
            }
        }

        final StickerPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // After a first-page load the view gets a load result; after a later page it gets the page
        // size to append.
        if (firstPage) {
            presenter.showDownloadResult(this.refreshing, null);
        } else {
            presenter.showPageLoaded(this.refreshing, lastPageSize);
        }
    }

    /**
     * Does not stop a task; it only adds the pending sticker's onlyKey to the DownloadStateManager
     * whitelist.
     */
    public void cancelDownload() {
        if (pendingItem == null) {
            return;
        }
        DownloadStateManager.getInstance().addToWhitelist(pendingItem.getBean().getOnlyKey());
    }

    public void retryDownload() {
        StickerItem item = this.pendingItem;
        if (item != null) {
            item.startDownload();
        }
    }

    public void setLoadingState(boolean show) {
        this.loadingState.setValue(show);
        final StickerPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        presenter.hideLoading();
    }

    /**
     * Returns false once loaded, and true while a load is running or after starting one.
     */
    public boolean tryLoadFirstPage() {
        if (loaded) {
            return false;
        }
        if (loading) {
            return true;
        }
        loadFirstPage();
        return true;
    }

    public void loadFirstPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Set before the job starts so setSkuDetails, which may run after the callback, picks the
        // first-page update.
        firstPage = true;
        StickerLoadJob.loadStickers(this);
    }

    public void loadStickers() {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = false;
        // With no items yet, page 1 is requested, since the first-page load never succeeded.
        if (items.isEmpty()) {
            page = 1;
        }
        StickerLoadJob.loadStickerPage(this, page);
    }

    /**
     * refreshing carries the job's success flag. Only on success are the items replaced, the SKU
     * map cleared, page reset to 2 and loaded set; a failure keeps the old list.
     */
    @Override
    public void onListLoaded(boolean refreshing, ArrayList<StickerItem> stickers) {
        if (refreshing) {
            if (this.skuDetailsMap != null) {
                skuDetailsMap.clear();
            }
            items.clear();
            items.addAll(stickers);
            resetPage();
            loaded = true;
        }
        loading = false;
        this.refreshing = refreshing;

        // Debug dump of each loaded sticker's identity and free-time window.
        if(stickers!=null){
            Logger.debug(TAG,"总数:"+stickers.size());
            for (int i=0;i<stickers.size();i++){
                StickerItem stickerItem = stickers.get(i);
                if(stickerItem!=null){
                    MarketCommonBean bean = stickerItem.getBean();
                    Logger.debug(TAG,"item---> "+" name="+bean.getName()+" id="+bean.getId()+"  purchase_id="+bean.getAndroid_purchase_id());
                    Logger.debug(TAG,"remainingTimeForFree="+bean.getRemainingTimeForFree()+"- startTime="+bean.getStartTimeOfFree()+"- endTime="+bean.getEndTimeOfFree());
                    Logger.debug(TAG,"name="+bean.getName()+"    getPreviewPicture="+bean.getPicture());
                }
            }
        }

        final StickerPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        // When everything is unlocked, the view gets a load result instead of the raw list.
        if (DownloadStateManager.getInstance().isUnlocked()) {
            presenter.showDownloadResult(this.refreshing, null);
        } else {
            presenter.showStickers(stickers);
        }

    }

    @Override
    public void onPageLoaded(boolean refreshing, ArrayList<StickerItem> stickers) {
        loading = false;
        // Reset first so a failed or empty page reports 0 to the presenter.
        lastPageSize = 0;
        this.refreshing = refreshing;
        if (stickers != null && !stickers.isEmpty()) {
            loaded = true;
            // Example: after page 2 returns 50 items, page becomes 3 and lastPageSize 50.
            page++;
            lastPageSize = stickers.size();
            items.addAll(stickers);
        }
        final StickerPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        if (DownloadStateManager.getInstance().isUnlocked()) {
            presenter.showPageLoaded(refreshing, lastPageSize);
        } else {
            presenter.showStickers(stickers);
        }
    }


    @Override
    public void onDownloadResult(boolean ok, MarkCloudDownListBean bean, int itemPosition) {
        // itemPosition is the clicked position sent with downloadSticker, looked up in the current
        // items list.
        StickerItem item = items.get(itemPosition);
        if (item == null) {
            return;
        }
        // On failure no download starts; cancelDownload detaches from a task that is still running.
        if (!ok) {
            item.cancelDownload();
            return;
        }
        // The fetched URLs are applied to the bean before startDownload, which refuses beans
        // without a child URL.
        item.setDownloadList(bean);
        item.startDownload();
        // The other sticker manager caches the market bean only for stickers it already holds.
        if(app.sticker.StickerManager.getInstance().containsSticker(item.getBean().getOnlyKey())){
            app.sticker.StickerManager.getInstance().cacheMarketBean(item.getBean().getOnlyKey(), item.getBean(), bean);
        }
        final StickerPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        presenter.hideLoading();
    }

    public final void resetPage() {
        this.page = 2;
    }

    /**
     * Access is checked in order: global unlock, free or limited free, then a purchase record for
     * the SKU; the first match tries to use the sticker. Otherwise it becomes pendingItem, the
     * purchase flow is shown and a tracking event is sent. The method then returns false.
     */
    public boolean onItemClick(Object item, int pos) {
        if (!(item instanceof StickerItem)) {
            return false;
        }
        StickerItem stickerItem = (StickerItem) item;
        if (DownloadStateManager.getInstance().isUnlocked()) {
            return tryUseSticker(stickerItem,pos);
        }

        if (stickerItem.getBean().isFree() || stickerItem.getBean().isLimitedFree()) {
            return tryUseSticker(stickerItem,pos);
        }

        if (purchaseMap != null) {
            PurchaseRecord record = this.purchaseMap.get(stickerItem.getBean().getAndroid_purchase_id());
            if (record != null) {
                return tryUseSticker(stickerItem,pos);
            }
        }
        this.pendingItem = stickerItem;
        // With purchase enabled and a view present, the empty state is shown. Otherwise the
        // purchase dialog appears when SKU details are known, or a toast is shown.
        if (TemplateConfig.isPurchaseEnabled() && getView() != null) {
            getView().showEmpty();
        } else {
            SkuDetails details = getSkuDetails(item);
            if (details != null) {
                getView().showPurchaseDialog(details, pendingItem);
            } else {
                ToastUtils.showShort(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.check_google_server_tips));
            }
        }

        MarketCommonBean bean = pendingItem.getBean();
        if (bean != null) {
            // The event label joins the bean id and onlyKey with a dash.
            TrackEventUtils.trackEvent("Store_Data", "store_buy_sticker", bean.getId() + "-" + bean.getOnlyKey());
        }
        return false;
    }

    /**
     * Returns true when the sticker is ready, a running task was adopted, or a download-list fetch
     * was queued; otherwise returns startDownload's result.
     */
    public final boolean tryUseSticker(StickerItem item, int pos) {
        if (item.isReady() || item.tryAttachExisting()) {
            return true;
        }

        // Without a child URL the download list is fetched first; onDownloadResult then starts the
        // download for this position.
        if (item.hasNoChildDownload()) {
            StickerLoadJob.downloadSticker(this, item.getBean().getId(), pos);
            return true;
        }

        return item.startDownload(); // starts download on success
    }



    /**
     * Keeps the first of two records with the same SKU, as used by PurchaseRecordMerger.
     */
    public static PurchaseRecord mergePurchase(PurchaseRecord purchaseRecord, PurchaseRecord purchaseRecord2) {
        return purchaseRecord;
    }

    /**
     * Returns the record unchanged, as used by PurchaseRecordIdentity.
     */
    public static PurchaseRecord passThrough(PurchaseRecord purchaseRecord) {
        return purchaseRecord;
    }
}
