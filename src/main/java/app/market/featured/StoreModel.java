/*
 * Holds the store's item list and loading flags, answers adapter queries about each item, and
 * turns item clicks into downloads or purchase prompts. A refresh or loadMore call sets loading
 * and starts a MarketFeaturedTask request, and the results come back through onFeaturedLoaded or
 * onPageLoaded. Those callbacks update items, page and the flags, then notify the StorePresenter
 * returned by getView. Purchase records and SKU details are indexed by SKU into two maps that
 * getItemState, getSkuDetails and onItemClick read. One shared instance comes from getInstance, so
 * every presenter that uses it sees the same items and flags.
 */
package app.market.featured;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.market.bean.MarketBannerBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.ad.load.AdManager;
import app.base.BaseModel;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.sticker.StickerManager;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

import com.android.billingclient.api.SkuDetails;
import app.core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StoreModel extends BaseModel<StorePresenter>
        implements MarketDataSource, MarketFeaturedTask.MarketFeaturedListener {
    public static final String TAG = "n";
    /**
     * Backing list for the adapter; getItem and onResourceDownloaded map adapter positions onto it
     * with the same offset rules.
     */
    public final ArrayList<MarketItemModel> items = new ArrayList<>();
    /**
     * Set by refresh and loadMore before a request and cleared by the load callbacks; while it is
     * true, both calls return without starting another request.
     */
    public boolean loading = false;
    /**
     * Becomes true after a refreshing featured load or any non-empty page; once it is set,
     * loadIfNeeded no longer triggers a refresh.
     */
    public boolean loaded = false;
    /**
     * Last refreshing flag received from a load callback, passed back to the presenter from
     * setSkuDetails.
     */
    public boolean refreshing = false;

    /**
     * SKU to details map filled by setSkuDetails and cleared on a refreshing featured load; it
     * stays null until details first arrive.
     */
    public Map<String, SkuDetails> skuDetailsMap;
    /**
     * SKU to record map rebuilt by indexPurchaseRecords; it is null until a non-empty record list
     * has been indexed, and every reader checks for that.
     */
    public Map<String, PurchaseRecord> purchaseRecords;

    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    /**
     * Item whose purchase prompt was last shown by onItemClick; downloadSelected and
     * saveSelectedKey act on it.
     */
    public MarketItemModel selectedItem;
    /**
     * Next page number for loadMore. It is reset to 2 after a refresh, set to 1 when the list is
     * empty, and incremented only after a non-empty page.
     */
    public int page = 2;
    /**
     * Size of the last page added, reported through onMoreLoaded; it is 0 when a page came back
     * empty.
     */
    public int newItemCount = 0;
    /**
     * Chooses which presenter callback setSkuDetails fires: onLoaded after refresh, onMoreLoaded
     * after loadMore.
     */
    public boolean firstLoad = true;

    /* ************************************************************
     *                         构造函数
     ************************************************************ */

    public StoreModel() {

    }

    /* ************************************************************
     *                           接口实现
     ************************************************************ */

    @Override
    public String getPicture(Object item) {
        // Arguments that are not MarketItemModel, including null, give null here and a neutral
        // value in the other accessors below.
        if (item instanceof MarketItemModel)
            return ((MarketItemModel) item).getBean().getPicture();
        return null;
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        if (item instanceof MarketItemModel)
            return ((MarketItemModel) item).getProgress();
        return null;
    }

    @Override
    public int getRemainingTimeForFree(Object item) {
        if (item instanceof MarketItemModel)
            return ((MarketItemModel) item).getBean().getRemainingTimeForFree();
        return 0;
    }

    public void clearLimitedFree(Object item) {
        if (item instanceof MarketItemModel)
            ((MarketItemModel) item).getBean().setLimitedFreeTime(-1);
    }

    public String getId(Object item) {
        if (item instanceof MarketItemModel)
            return ((MarketItemModel) item).getBean().getId();
        return null;
    }

    public String getOnlyKey(Object item) {
        if (item instanceof MarketItemModel)
            return ((MarketItemModel) item).getBean().getOnlyKey();
        return null;
    }

    @Override
    public int getItemState(Object item) {
        // Checks run in order and the first match wins. Free gives 4 when ready, else 0; VIP or an
        // owned SKU gives 4 when ready, else 3; limited free gives 4 when ready, else 1; anything
        // else gives 2 even when ready. For example, a ready paid item on a non-VIP account with
        // no record returns 2.
        if (item instanceof MarketItemModel) {
            MarketItemModel itemModel = (MarketItemModel) item;
            if (itemModel.getBean().isFree()) {
                return itemModel.isReady() ? 4 : 0;
            }

            if (DownloadStateManager.getInstance().isVip()) {
                return itemModel.isReady() ? 4 : 3;
            }

            // The record lookup uses the bean's Android purchase id, which is the SKU key built in
            // indexPurchaseRecords.
            if (null != purchaseRecords
                    && null != purchaseRecords.get(itemModel.getBean().getAndroid_purchase_id())) {
                return itemModel.isReady() ? 4 : 3;
            }

            if (itemModel.getBean().isLimitedFree()) {
                return itemModel.isReady() ? 4 : 1;
            }
            return 2;
        }

        return 0;
    }

    @Override
    public SkuDetails getSkuDetails(Object item) {
        // The lookup key is the bean's Android purchase id; the result is null when no details
        // have arrived or that SKU was not among them.
        if (item instanceof MarketItemModel)
            return null != skuDetailsMap ?
                    skuDetailsMap.get(((MarketItemModel) item).getBean().getAndroid_purchase_id()) : null;

        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Adapter positions start at 1. In ad mode 1, positions from 3 on are shifted by two
        // instead of one; for example, position 5 reads items[3]. Position 0 gives index -1 and
        // throws IndexOutOfBoundsException. This mapping must stay identical to the one in
        // onResourceDownloaded.
        if (AdManager.getInstance().hasAds() && TemplateConfig.getAdMode() == 1L) {
            if (position < 3)
                return items.get(position - 1);
            else
                return items.get(position - 2);
        } else
            return items.get(position - 1);
    }

    @Override
    public int getItemType(Object item) {
        // Sticker is tested first, so an item flagged as several kinds gets the first match; items
        // of none of the three kinds and non-model arguments also return 0, the same as stickers.
        if (item instanceof MarketItemModel) {
            MarketItemModel itemModel = (MarketItemModel) item;
            if (itemModel.getBean().isSticker())
                return 0;

            if (itemModel.getBean().isFilter())
                return 1;

            if (itemModel.getBean().isFunction())
                return 2;
        }

        return 0;
    }

    public String getDetailType(Object item) {
        if (item instanceof MarketItemModel) {
            return ((MarketItemModel) item).getBean().getDetailType();
        }
        return null;
    }

    @Override
    public boolean attachExisting(Object item) {
        return item instanceof MarketItemModel && ((MarketItemModel) item).attachExisting();
    }

    public boolean onItemClick(Object item, int position) {
        if (!(item instanceof MarketItemModel))
            return false;

        MarketItemModel itemModel = (MarketItemModel) item;

        // VIP accounts, free or limited-free items and SKUs with a purchase record all go straight
        // to handlePurchase, and its result is returned.
        if (DownloadStateManager.getInstance().isVip()) {
            return handlePurchase(itemModel, position);
        }

        if (itemModel.getBean().isFree() || itemModel.getBean().isLimitedFree())
            return handlePurchase(itemModel, position);

        String googlePurchaseID = itemModel.getBean().getAndroid_purchase_id();
        PurchaseRecord purchaseRecord = null;
        if (null != purchaseRecords)
            purchaseRecord = purchaseRecords.get(googlePurchaseID);
        if (null != purchaseRecord)
            return handlePurchase(itemModel, position);

        // The item is remembered so that downloadSelected or saveSelectedKey can act on it after
        // the purchase flow.
        selectedItem = itemModel;
        // Subscription mode opens a category: filters, stickers, or the item's only key for
        // function items; an item of no known kind passes null.
        if (TemplateConfig.isSubscriptionMode() && null != getView()) {
            String category = null;
            if (selectedItem.getBean().isFilter()) {
                category = "filters";
            } else if (selectedItem.getBean().isSticker()) {
                category = "stickers";
            } else if (selectedItem.getBean().isFunction()) {
                category = selectedItem.getBean().getOnlyKey();
            }
            getView().showCategory(category);
        } else {
            // Without SKU details for this item, the check_google_server_tips toast is shown
            // instead of a purchase item.
            SkuDetails skuDetails = getSkuDetails(item);
            if (null != skuDetails) {
                getView().showSkuItem(skuDetails, selectedItem);
            } else {
                ToastUtils.showShort(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.check_google_server_tips));
            }
        }
        // Purchase-prompt analytics: ids 17 and 18 are tracked as rm_watermark and 1080p, and
        // stickers and filters as id-onlyKey, so id 5 with key abc gives 5-abc.
        MarketCommonBean bean = selectedItem.getBean();
        if (bean != null) {
            if ("17".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature", "rm_watermark");
            } else if ("18".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature", "1080p");
            } else if ("sticker".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature", bean.getId()+"-"+bean.getOnlyKey());
            } else if ("filter".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature", bean.getId()+"-"+bean.getOnlyKey());
            }
        }
        // Returns false whenever the item was not handed to handlePurchase.
        return false;
    }

    @Override
    public boolean isLimitedFree(Object item) {
        // True only for state 1, that is, a limited-free item that is not ready, on a non-VIP
        // account with no purchase record for its SKU.
        return 1 == getItemState(item);
    }

    /* ************************************************************
     *                           模型方法
     ************************************************************ */

    public static StoreModel getInstance() {
        // Creates the shared instance on the first call; every StorePresenter sets this same
        // object as its model.
        if (null == instance) {
            instance = new StoreModel();
        }

        return instance;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns false only when a list is already loaded; returns true both when a load is in flight
     * and when this call starts one.
     */
    public boolean loadIfNeeded() {
        if (loaded)
            return false;

        if (loading)
            return true;

        refresh();
        return true;
    }

    public void refresh() {
        if (loading)
            return;

        loading = true;
        // Marks the next setSkuDetails as a first load, so it reports onLoaded rather than
        // onMoreLoaded.
        firstLoad = true;
        MarketFeaturedTask.loadFeatured(this);
    }

    /**
     * Rebuilds the SKU map from scratch and drops earlier records; on both branches the first
     * record for a duplicate SKU wins.
     */
    public void indexPurchaseRecords(List<PurchaseRecord> purchaseRecords) {
        // An empty or null list returns early, so the records indexed earlier stay in place.
        if (CollectionUtils.isEmpty(purchaseRecords))
            return;

        // API 24 and up use streams with selectRecord as the merge function; older versions use an
        // explicit loop with the same first-wins rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.purchaseRecords = purchaseRecords.stream()
                    .collect(Collectors
                            .toMap(PurchaseRecord::getSku,
                                    StoreModel::toPurchaseRecord,
                                    StoreModel::selectRecord));
        } else  {
            this.purchaseRecords = new HashMap<>(purchaseRecords.size());
            for (PurchaseRecord record : purchaseRecords) {
                if (this.purchaseRecords.containsKey(record.getSku()))
                    continue;
                this.purchaseRecords.put(record.getSku(), record);
            }
        }
    }

    /**
     * Adds details to the map without replacing SKUs already present, then tells the presenter the
     * load is finished; that notification happens even for an empty list.
     */
    public void setSkuDetails(List<SkuDetails> details) {
        if (!CollectionUtils.isEmpty(details)) {
            if (null == skuDetailsMap)
                skuDetailsMap = new HashMap<>(details.size());
            for (SkuDetails detail : details) {
                if (skuDetailsMap.containsKey(detail.getSku()))
                    continue;
                skuDetailsMap.put(detail.getSku(), detail);
            }
        }

        StorePresenter presenter = getView();
        if (null == presenter)
            return;

        // After refresh the presenter gets onLoaded(refreshing, null); after loadMore it gets
        // onMoreLoaded with the size of the last page.
        if (firstLoad) {
            presenter.onLoaded(refreshing, null);
        } else {
            presenter.onMoreLoaded(refreshing, newItemCount);
        }
    }

    /**
     * MutableLiveData.setValue must run on the main thread, so this method must be called from it
     * too.
     */
    public void setLoadingState(boolean event) {
        loadingState.setValue(event);

        StorePresenter presenter = getView();
        if (null == presenter)
            return;

        presenter.notifyDataChanged();
    }

    public void downloadSelected() {
        if (null != selectedItem) {
            selectedItem.startDownload();
        }
    }

    public void saveSelectedKey() {
        if (null == selectedItem)
            return;

        DownloadStateManager.getInstance().setCurrentKey(selectedItem.getBean().getOnlyKey());
    }

    public void loadMore() {
        if(loading)
            return;

        loading = true;
        firstLoad = false;
        // An empty list restarts paging at page 1; otherwise the counter left by resetPage or the
        // last page is used, which is 2 right after a refresh.
        if (items.isEmpty())
            page = 1;
        MarketFeaturedTask.loadFeaturedPage(this, page);
    }

    /**
     * Returns true when the item is already ready or an existing download was attached. When there
     * is no child download list, it is fetched first and the result arrives in
     * onResourceDownloaded with the same position.
     */
    public final boolean handlePurchase(MarketItemModel itemModel, int position) {
        // An item that is ready, or that picks up a download already running, needs no further
        // work.
        if (itemModel.isReady() || itemModel.attachExisting())
            return true;

        // The position passed on is the adapter position, not a list index; onResourceDownloaded
        // converts it with the same mapping as getItem.
        if (itemModel.hasNoChildDownload()) {
            MarketFeaturedTask.downloadResource(this,
                    itemModel.getBean().getId(),
                    position);
            return true;
        } else {
            // Otherwise the item's own startDownload result is returned.
            return itemModel.startDownload();
        }
    }

    public final void resetPage() {
        page = 2;
    }

    /* ************************************************************
     *                      Listener Callbacks
     ************************************************************ */

    @Override
    public void onFeaturedLoaded(boolean refreshing,
                                 List<MarketBannerBean> banners,
                                 ArrayList<MarketItemModel> moreItems) {
        // A refreshing load replaces the list and the SKU map and restarts paging at 2; a
        // non-refreshing load leaves items untouched.
        if (refreshing) {
            if (null != skuDetailsMap) {
                skuDetailsMap.clear();
            }
            items.clear();
            items.addAll(moreItems);
            resetPage();
            loaded = true;
        }
        // Flags are updated before the view check, so a load that finishes with no presenter
        // attached still unblocks later refresh and loadMore calls.
        loading = false;
        this.refreshing = refreshing;
        StorePresenter presenter = getView();
        if (null == presenter)
            return;
        if (null != moreItems) {
            Logger.debug(TAG, "总数:" + moreItems.size());
            for (int i = 0; i < moreItems.size(); i++) {
                MarketItemModel item = moreItems.get(i);
                if (null != item) {
                    MarketCommonBean bean = item.getBean();
                    // Limited-free export_1080p_a and remove_logo_roll items produce a record with
                    // time 0 whose past time is now plus the remaining seconds; with 3600 seconds
                    // left it lies 3,600,000 ms ahead. The 1000L factor keeps the product in long
                    // arithmetic.
                    if ("export_1080p_a".equals(bean.getOnlyKey()) && bean.isLimitedFree()) {
                        PurchaseRecord purchaseRecord = PurchaseRecord.valueOf(bean.getAndroid_purchase_id(), 0L);
                        purchaseRecord.setPastTime(System.currentTimeMillis() + bean.getRemainingTimeForFree() * 1000L);
                        presenter.onExport1080pRecord(purchaseRecord);
                    }

                    if ("remove_logo_roll".equals(bean.getOnlyKey()) && bean.isLimitedFree()) {
                        PurchaseRecord purchaseRecord = PurchaseRecord.valueOf(bean.getAndroid_purchase_id(), 0L);
                        purchaseRecord.setPastTime(System.currentTimeMillis() + bean.getRemainingTimeForFree() * 1000L);
                        presenter.onRemoveLogoRecord(purchaseRecord);
                    }
                    Logger.debug(TAG, "item--->"
                            + " id=" + bean.getId() + "  purchase_id=" + bean.getAndroid_purchase_id() + "  name=" + bean.getName());
                    Logger.debug(TAG,
                            "remainingTimeForFree=" + bean.getRemainingTimeForFree()
                                    + "- startTime=" + bean.getStartTimeOfFree()
                                    + "- endTime=" + bean.getEndTimeOfFree());
                }
            }
        }

        // VIP accounts get onLoaded at once; other accounts get the raw item list through
        // onItemsLoaded.
        if (DownloadStateManager.getInstance().isVip()) {
            presenter.onLoaded(this.refreshing, null);
        } else {
            presenter.onItemsLoaded(moreItems);
        }
    }

    @Override
    public void onPageLoaded(boolean refreshing, ArrayList<MarketItemModel> moreItems) {
        // Unlike onFeaturedLoaded, this callback only appends pages and never replaces items.
        loading = false;
        newItemCount = 0;
        this.refreshing = refreshing;

        // Only a non-empty page advances page and sets loaded, so a page of 10 items moves page
        // from 2 to 3 and reports 10; an empty or null page leaves newItemCount at 0.
        if (null != moreItems && !moreItems.isEmpty()) {
            loaded = true;
            page++;
            newItemCount = moreItems.size();
            items.addAll(moreItems);
        }

        StorePresenter presenter = getView();
        if (null == presenter)
            return;

        if (DownloadStateManager.getInstance().isVip()) {
            presenter.onMoreLoaded(this.refreshing, newItemCount);
        } else {
            presenter.onItemsLoaded(moreItems);
        }
    }

    @Override
    public void onResourceDownloaded(boolean success, MarkCloudDownListBean result, int position) {
        MarketItemModel model = null;
        // Converts the adapter position back to a list index exactly as getItem does; in ad mode
        // 1, position 4 reads items[2].
        if (AdManager.getInstance().hasAds() && TemplateConfig.getAdMode() == 1L) {
            if (position < 3)
                model = items.get(position - 1);
            else
                model = items.get(position - 2);
        } else {
            model = items.get(position - 1);
        }

        if (null == model)
            return;

        // On failure the view is not notified; only the item's own download is cancelled.
        if (!success) {
            model.cancelDownload();
        } else {
            model.setDownloadList(result);
            model.startDownload();
            // For stickers that StickerManager already knows, the market bean and download list
            // are cached under the item's only key.
            if (StickerManager.getInstance().containsSticker(model.getBean().getOnlyKey())) {
                StickerManager.getInstance().cacheMarketBean(model.getBean().getOnlyKey(), model.getBean(), result);
            }
            StorePresenter presenter = getView();
            if (null == presenter)
                return;
            presenter.notifyDataChanged();
        }
    }

    /**
     * Identity value mapper for the Collectors.toMap call in indexPurchaseRecords.
     */
    public static PurchaseRecord toPurchaseRecord(PurchaseRecord record) {
        return record;
    }

    // Keeps the first record when a SKU appears more than once.
    public static PurchaseRecord selectRecord(PurchaseRecord record, PurchaseRecord other) {
        return record;
    }

    /* ************************************************************
     *                            单例
     ************************************************************ */

    public static StoreModel instance;
}
