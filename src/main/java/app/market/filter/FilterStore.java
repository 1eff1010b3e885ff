/*
 * Holds the filter market state for the whole process: the loaded item list, loading flags, the
 * item waiting on a purchase, and SKU-keyed maps of product details and purchase records.
 * MarketFilterJob fills the list and fetches per-item download details, then calls back into
 * onListResult and onDownloadResult; setProducts and setPurchaseRecords feed billing data in.
 * Per-item status and click handling weigh the global unlock, the free flags and the purchase
 * records to choose between downloading and asking for a purchase. Each change is pushed to the
 * FilterPresenter from getView and skipped when none is attached.
 */
package app.market.filter;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.BaseModel;
import app.billing.PurchaseManager;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class FilterStore extends BaseModel<FilterPresenter>
        implements FilterDataSource, MarketFilterJob.FilterJobCallback {

    public static final String TAG = "n";

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    public static FilterStore instance;

    public final ArrayList<MarketFilterItem> items;
    public boolean loading;
    public boolean loaded;
    /**
     * Set from the success flag of the last list load; setProducts and onListResult pass its
     * negation to showList.
     */
    public boolean refreshing;
    @Nullable
    public MarketFilterItem pendingItem;
    @Nullable
    public Map<String, SkuDetails> productMap;
    @Nullable
    public Map<String, PurchaseRecord> purchaseRecords;
    public MutableLiveData<Boolean> loggedIn;

    public FilterStore() {
        items = new ArrayList<>();
        loading = false;
        loaded = false;
        refreshing = false;
        loggedIn = new MutableLiveData<>(false);
    }

    public static FilterStore getInstance() {
        if (instance == null) {
            instance = new FilterStore();
        }
        return instance;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Nullable
    @Override
    public String getPicture(Object item) {
        if (item instanceof MarketFilterItem) {
            return ((MarketFilterItem) item).getBean().getPicture();
        }
        return null;
    }

    /**
     * The checks run in order and the first match decides. A free item gives 4 once downloaded and
     * 0 before. Otherwise a global unlock, or a record whose SKU equals the purchase id, gives 4
     * or 3. A limited-free item gives 4 or 1, and anything else gives 2. For example, a paid item
     * with a matching record and no local copy gets 3; a non-item object gets 0.
     */
    @Override
    public int getStatus(Object item) {
        if (!(item instanceof MarketFilterItem))
            return 0;

        MarketFilterItem filterItem = (MarketFilterItem) item;
        if (filterItem.getBean().isFree()) {
            if (filterItem.isDownloadReady()) {
                return 4;
            }
            return 0;
        }

        if (DownloadStateManager.getInstance().isUnlocked()) {
            if (filterItem.isDownloadReady()) {
                return 4;
            }
            return 3;
        }

        if (purchaseRecords != null &&
                purchaseRecords.get(filterItem.getBean().getAndroid_purchase_id()) != null) {
            if (filterItem.isDownloadReady()) {
                return 4;
            }
            return 3;
        }

        if (filterItem.getBean().isLimitedFree()) {
            if (filterItem.isDownloadReady()) {
                return 4;
            }
            return 1;
        }

        return 2;
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        if (item instanceof MarketFilterItem) {
            return ((MarketFilterItem) item).getProgress();
        }
        return null;
    }

    @Override
    public boolean isReady(Object item) {
        if (item instanceof MarketFilterItem) {
            MarketFilterItem filterItem = (MarketFilterItem) item;
            // Passes on restoreDownload, which is true only while a download for this item is
            // running or was just reattached; an item already downloaded yields false.
            return filterItem.restoreDownload();
        }
        return false;
    }

    @Override
    public boolean isTrial(Object item) {
        // Status 1 comes only from a limited-free item that is not free, not unlocked, not
        // purchased and not yet downloaded.
        return 1 == getStatus(item);
    }

    @Override
    public int getRemainingTime(Object item) {
        if (item instanceof MarketFilterItem) {
            return ((MarketFilterItem) item).getBean().getRemainingTimeForFree();
        }
        return 0;
    }

    @Override
    public SkuDetails getProduct(Object item) {
        if (item instanceof MarketFilterItem && productMap != null) {
            // Null when no products are set or when no product's SKU equals the item's purchase
            // id.
            return this.productMap.get(((MarketFilterItem) item).getBean().getAndroid_purchase_id());
        }
        return null;
    }

    public void setProducts(List<SkuDetails> products) {
        // An empty list keeps the previous map, and the redraw below still runs.
        if (!CollectionUtils.isEmpty(products)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both branches build the same map, keeping the first product in list order for a
                // duplicate SKU; the stream form needs API level 24.
                productMap = products.stream().collect(Collectors
                        .toMap(SkuDetails::getSku, ItemIdentity.INSTANCE, KeepFirstItemMerger.INSTANCE));
            } else {
                productMap = new HashMap<>(products.size());
                for (SkuDetails product : products) {
                    if (productMap.containsKey(product.getSku())) {
                        continue;
                    }
                    productMap.put(product.getSku(), product);
                }
            }
        }

        FilterPresenter view = getView();
        if (view == null)
            return;

        view.showList(!refreshing, null);
    }

    public void setPurchaseRecords(List<PurchaseRecord> records) {
        // An empty list returns before anything changes, so existing records stay and no refresh
        // is sent.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // As in setProducts, either API path keeps the first record for each SKU.
            purchaseRecords = records.stream().collect(Collectors
                    .toMap(PurchaseRecord::getSku, RecordIdentity.INSTANCE,
                            RecordMerger.INSTANCE));
        } else {
            purchaseRecords = new HashMap<>(records.size());
            for (PurchaseRecord record : records) {
                if (purchaseRecords.containsKey(record.getSku())) {
                    continue;
                }
                purchaseRecords.put(record.getSku(), record);
            }
        }

        FilterPresenter view = getView();
        if (view == null)
            return;

        view.refreshView();
    }

    /**
     * Ownership is tested in order: global unlock, then a free or limited-free item, then a
     * purchase record; any hit goes to handleItem. Otherwise the item becomes pendingItem. The new
     * purchase flow is signalled through onDownloadStarted, or a purchase dialog opens when
     * product details exist, or else a toast is shown. That branch tracks a store event and
     * returns false.
     */
    public boolean onItemClick(Object item) {
        if (!(item instanceof MarketFilterItem))
            return false;

        MarketFilterItem marketItem = (MarketFilterItem) item;
        if (DownloadStateManager.getInstance().isUnlocked()) {
            return handleItem(marketItem);
        }

        if (marketItem.getBean().isFree() || marketItem.getBean().isLimitedFree()) {
            return handleItem(marketItem);
        }

        if (purchaseRecords != null &&
                purchaseRecords.get(marketItem.getBean().getAndroid_purchase_id()) != null) {
            return handleItem(marketItem);
        }

        // Kept so startPendingDownload and purchasePending can act on this item after the purchase
        // step.
        pendingItem = marketItem;

        // 显示购买弹框
        boolean newPurchase = TemplateConfig.useNewPurchase();
        if (newPurchase  && getView() != null) {
            getView().onDownloadStarted();
        } else {
            SkuDetails productDetails = getProduct(item);
            if (productDetails != null) {
                getView().showPurchaseDialog(productDetails, pendingItem);
            } else {
                ToastUtils.showShort(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.check_google_server_tips));
            }
        }

        // The event label is the prefix plus the only key; for example, key abc gives filter_abc.
        MarketCommonBean bean = pendingItem.getBean();
        if (bean != null) {
            TrackEventUtils.trackEvent("Store_Data",
                    "store_buy_filter", "filter_" + bean.getOnlyKey());
        }

        return false;
    }

    public void expireFreeTime(Object item) {
        if (!(item instanceof MarketFilterItem))
            return;
        MarketCommonBean bean = ((MarketFilterItem) item).getBean();
        // Only the bean changes here; no redraw is sent.
        bean.setLimitedFreeTime(-1);
    }

    public void startPendingDownload() {
        if (pendingItem != null) {
            pendingItem.startDownload();
        }
    }

    public void purchasePending() {
        if (pendingItem == null)
            return;
        DownloadStateManager.getInstance().addToWhitelist(pendingItem
                .getBean().getOnlyKey());
    }

    public String getItemId(Object item) {
        if (item instanceof MarketFilterItem)
            return ((MarketFilterItem) item).getBean().getId();
        return null;
    }

    public String getItemKey(Object item) {
        if (item instanceof MarketFilterItem)
            return ((MarketFilterItem) item).getBean().getOnlyKey();
        return null;
    }

    public String getDetailType(Object item) {
        if (item instanceof MarketFilterItem)
            return ((MarketFilterItem) item).getBean().getDetailType();
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean loadIfNeeded() {
        if (isLoaded())
            return false;
        if (isLoading())
            return true;
        startLoading();
        return true;
    }

    public void startLoading() {
        if (isLoading())
            return;
        // Set before the job starts and cleared in onListResult whatever the outcome, so the guard
        // above stops a second list job while one runs.
        loading = true;
        MarketFilterJob.start(this);
    }

    /**
     * Returns true with no further work when the file is local or a running download was
     * reattached. A bean with no child download URL starts a job that fetches download details by
     * id; onDownloadResult later sets the cloud data and starts the download. Otherwise the
     * download starts now, and false comes only from startDownload failing.
     */
    public final boolean handleItem(MarketFilterItem item) {
        if (item.isDownloadReady() || item.restoreDownload())
            return true;
        if (item.isChildEmpty()) {
            MarketFilterJob.startDownload(this, item.getBean().getId(), item.getBean().getOnlyKey());
            return true;
        }
        return item.startDownload();
    }

    public void setLoggedIn(boolean isLoggedIn) {
        // LiveData.setValue must run on the main thread, so callers need to be on it.
        loggedIn.setValue(isLoggedIn);

        FilterPresenter view = getView();
        if (view == null)
            return;

        view.refreshView();
    }

    @Override
    public void onListResult(boolean success, List<MarketFilterItem> result) {
        // On failure the old items and the loaded flag stay, and on success a null result empties
        // the list. The loading flag is cleared either way, so a later startLoading can run.
        if (success) {
            items.clear();
            if (result != null) {
                items.addAll(result);
            }
            loaded = true;
        }
        loading = false;
        refreshing = success;

        if (!CollectionUtils.isEmpty(result)) {
            Logger.debug(TAG, "总数:" + result.size());
            for (MarketFilterItem item : result) {
                if (item == null)
                    continue;
                MarketCommonBean bean = item.getBean();

                // 已下载的限免资源：保存本地购买记录并标记为已拥有
                if (item.isDownloadReady() && bean.isLimitedFree() && !(DownloadStateManager.getInstance().isAllowed(bean.getOnlyKey()))) {
                    // The expiry is now plus the remaining free time taken as seconds; for
                    // example, 3600 remaining gives now plus 3,600,000 ms.
                    PurchaseManager.getInstance().saveLocalRecord(bean.getAndroid_purchase_id(), 0, System.currentTimeMillis() + (bean.getRemainingTimeForFree() * 1000L));
                    DownloadStateManager.getInstance().addOwned(bean.getOnlyKey());
                }

                Logger.debug(TAG, "item---> id=" + bean.getId() + "  purchase_id=" + bean.getAndroid_purchase_id() + "  name=" + bean.getName());
                Logger.debug(TAG, "remainingTimeForFree=" + bean.getRemainingTimeForFree() + "- startTime=" + bean.getStartTimeOfFree() + "- endTime=" + bean.getEndTimeOfFree());
            }
        }

        FilterPresenter view = getView();
        if (view == null)
            return;

        // When unlocked the whole list is redrawn; otherwise the raw result, which may be null
        // after a failure, goes to showItems.
        if (DownloadStateManager.getInstance().isUnlocked()) {
            view.showList(!refreshing, null);
        } else {
            view.showItems(result);
        }
    }

    @Override
    public void onDownloadResult(boolean success, MarkCloudDownListBean result, String onlyKey) {
        MarketFilterItem itemFilter = null;
        // Matches by only key, and a key not found among the current items ends the call.
        for (MarketFilterItem item : items) {
            if (item.getBean().getOnlyKey().equals(onlyKey)) {
                itemFilter = item;
                break;
            }
        }
        if (itemFilter == null)
            return;
        if (!success) {
            // On failure, cancelDownload detaches any download still being watched.
            itemFilter.cancelDownload();
        } else {
            // The cloud data must be set before startDownload, because setCloudBean copies the
            // download URLs into the bean that startDownload reads.
            itemFilter.setCloudBean(result);
            itemFilter.startDownload();

            FilterPresenter view = getView();
            if (view == null)
                return;

            view.refreshView();
        }
    }

    /**
     * These four static helpers back the identity and keep-first objects that setProducts and
     * setPurchaseRecords pass to Collectors.toMap.
     */
    public static PurchaseRecord recordIdentity(PurchaseRecord record) {
        return record;
    }

    public static PurchaseRecord keepFirstRecord(PurchaseRecord record, PurchaseRecord other) {
        return record;
    }

    public static SkuDetails keepFirstDetails(SkuDetails details, SkuDetails other) {
        return details;
    }

    public static SkuDetails detailsIdentity(SkuDetails details) {
        return details;
    }
}
