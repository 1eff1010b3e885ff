/*
 * Holds the market function list and the SKU-keyed product and purchase lookups in one shared
 * instance, and answers per-item questions that the presenter passes through. refresh starts
 * MarketFunctionLoadJob with this model as listener. onLoaded replaces the items, clears the
 * loading flag, reports limited-free records for two feature keys, then shows either status or
 * items through the presenter that getView returns. setProducts and setPurchaseRecords fill the
 * maps that getState, isOwned and getProduct read, so those answers depend on which of these calls
 * have already happened. The flags loading, loaded and refreshing are plain fields that several
 * methods read and write.
 */
package app.market.function;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.pro.feature.TemplateConfig;
import app.entitlement.DownloadStateManager;
import app.base.BaseModel;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.core.AppContext;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class MarketFunctionModel extends BaseModel<MarketFunctionPresenter> implements
        MarketDataSource, MarketFunctionLoadJob.MarketLoadListener {

    public static final String TAG = "n";

    public boolean loading = false;

    public boolean loaded = false;

    public boolean refreshing =  false;

    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    /**
     * Created lazily by getInstance; every MarketFunctionPresenter binds to this one object, so
     * its items and maps are shared across presenters.
     */
    public static MarketFunctionModel instance;

    /**
     * Keyed by SKU. Stays null until setProducts gets a non-empty list, and a later empty list
     * keeps the previous map.
     */
    public Map<String, SkuDetails> productDetails;

    /**
     * Keyed by SKU and looked up with the bean's purchase id. Stays null until setPurchaseRecords
     * gets a non-empty list.
     */
    public Map<String, PurchaseRecord> purchaseRecords;

    /**
     * Only a successful onLoaded replaces the contents, so a failed load keeps the last good list.
     */
    public final ArrayList<MarketItem> items = new ArrayList<>();

    public static MarketFunctionModel getInstance() {
        if (instance == null) {
            instance = new MarketFunctionModel();
        }
        return instance;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return item instanceof MarketItem ? ((MarketItem) item).getProgress() : null;
    }

    @Override
    public void setPurchaseRecords(List<PurchaseRecord> records) {

        // A null or empty list returns early and leaves the old map, so an empty list never clears
        // known purchases.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        // Collectors.toMap is used only from API 24 (N). Both branches keep the first record for
        // each SKU: for records a1 and a2 that share SKU "a", a1 stays. The merger also stops
        // toMap from throwing on a duplicate key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Function<PurchaseRecord, PurchaseRecord> valueMapper = MarketFunctionModel::recordIdentity;
            BinaryOperator<PurchaseRecord> merger = MarketFunctionModel::keepFirstRecord;
            purchaseRecords = records.stream().collect(Collectors.toMap(PurchaseRecord::getSku, valueMapper, merger));
        } else {
            // Loop used before API 24; the containsKey skip gives the same keep-first result as
            // the stream merger.
            purchaseRecords = new HashMap<>(records.size());
            for (PurchaseRecord record : records) {
                if (purchaseRecords.containsKey(record.getSku())) {
                    continue;
                }
                purchaseRecords.put(record.getSku(), record);
            }
        }
    }

    @Override
    public int getFreeTimeMs(Object item) {

        if (item instanceof MarketItem) {
            return ((MarketItem) item).getBean().getRemainingTimeForFree();
        }

        return 0;
    }

    @Override
    public boolean hasFreeTime(Object item) {
        // True only for state 1: the item is limited-free, not unlocked, not purchased, and canUse
        // is false.
        return 1 == getState(item);
    }

    @Override
    public String getThumbnailUrl(Object item) {
        return item instanceof MarketItem ? ((MarketItem) item).getBean().getPicture() : null;
    }

    /**
     * Adapter position p maps to items[p-1], so position 1 returns the first item. Position 0, or
     * anything above getCount(), throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        //position==0 是标题
        return items.get(position - 1);
    }

    @Override
    public boolean isLoaded() {
        return loading;
    }

    /**
     * Returns true at the first passing check, in this order: global unlock, free or limited-free,
     * then a purchase record for the bean's purchase id. Otherwise it prompts the user and returns
     * false.
     */
    @Override
    public boolean isOwned(Object item) {

        if (!(item instanceof MarketItem)) {
            return false;
        }

        MarketItem marketItem = (MarketItem) item;

        ///判断解锁状态
        if (DownloadStateManager.getInstance().isUnlocked()) {
            return true;
        }
        //免费和限免不需要购买，直接使用
        if (marketItem.getBean().isFree() || marketItem.getBean().isLimitedFree()) {
            return true;
        }

        //查询已购买的列表
        if (purchaseRecords != null) {
            PurchaseRecord record = purchaseRecords.get(marketItem.getBean().getAndroid_purchase_id());
            if (record != null) {
                return true;
            }
        }

        // With the pro template on, the bean's only key is shown as a message. Otherwise the
        // purchase flow needs product details, so a missing product (for example before
        // setProducts ran) ends in a toast instead.
        if (TemplateConfig.isProEnabled() && getView() != null) {
            getView().showMessage(marketItem.getBean().getOnlyKey());
        } else {
            SkuDetails detail = getProduct(item);
            if (detail != null) {
                getView().showPurchase(detail, marketItem);
            } else {
                ToastUtils.showShort(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.check_google_server_tips));
            }
        }

        // Tracking fires only for bean ids "17" and "18"; every other id just falls through to
        // false.
        MarketCommonBean bean = marketItem.getBean();
        if (bean != null) {
            if ("17".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_tools","rm_watermark");
            } else if ("18".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_tools","1080p");
            }
        }
        // False tells the caller to stop; the prompt or toast has already been shown.
        return false;
    }

    @Override
    public String getName(Object item) {
        return item instanceof MarketItem ? ((MarketItem) item).getBean().getId() : null;
    }

    /**
     * Sets the bean's limited-free time to -1 for the selected item; any other object is ignored.
     */
    @Override
    public void select(Object item) {
        if (item instanceof MarketItem) {
            ((MarketItem) item).getBean().setLimitedFreeTime(-1);
        }
    }

    @Override
    public String getPrice(Object item) {
        return item instanceof MarketItem ? ((MarketItem) item).getBean().getOnlyKey() : null;
    }

    @Override
    public boolean isRefreshing() {
        return loaded;
    }

    /**
     * Once loaded, always false. While a load runs, true. On the first call it starts refresh and
     * reports true, so simply asking for more triggers the initial load.
     */
    @Override
    public boolean hasMore() {

        if (loaded) {
            return false;
        }

        if (loading) {
            return true;
        }

        refresh();
        return true;
    }

    @Override
    public void refresh() {

        // Guards against a second concurrent job; only onLoaded sets loading back to false.
        if (loading) {
            return;
        }

        loading = true;
        MarketFunctionLoadJob.launch(this);
    }

    @Override
    public boolean isDownloading(Object item) {
        return item instanceof MarketItem && ((MarketItem) item).isVip();
    }

    @Override
    public String getSubtitle(Object item) {
        return item instanceof MarketItem ? ((MarketItem) item).getBean().getDetailType() : null;
    }

    /**
     * LiveData.setValue must run on the main thread, so this has to be called there.
     */
    @Override
    public void setLoading(boolean flag) {
        loadingState.setValue(flag);
    }

    @Override
    public void setProducts(List<SkuDetails> products) {

        // A null or empty list keeps the old map, yet the presenter is still notified below.
        if (!CollectionUtils.isEmpty(products)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Function<SkuDetails, SkuDetails> valueMapper = MarketFunctionModel::detailIdentity;
                BinaryOperator<SkuDetails> merger = MarketFunctionModel::keepFirstDetail;
                productDetails = products.stream().collect(Collectors.toMap(SkuDetails::getSku, valueMapper, merger));
            } else {
                productDetails = new HashMap<>(products.size());
                for (SkuDetails detail : products) {
                    if (productDetails.containsKey(detail.getSku())) {
                        continue;
                    }
                    productDetails.put(detail.getSku(), detail);
                }
            }
        }

        MarketFunctionPresenter listener = getView();
        if (listener == null) {
            return;
        }

        // refreshing holds the last onLoaded success flag, so done is true before any successful
        // load and false after one.
        listener.showStatus(!refreshing, null);
    }

    /**
     * The codes match the cases in MarketFunctionViewHolder.updateButtonState: 0 free, 1
     * limited-free and not yet usable, 2 must buy, 3 owned or unlocked but not usable, 4 usable.
     * The free check comes before the unlock check. Example: limited-free, not purchased, canUse
     * false gives 1; with canUse true it gives 4.
     */
    @Override
    public int getState(Object item) {

        if (item instanceof MarketItem) {

            MarketItem marketItem = (MarketItem) item;
            if (marketItem.getBean().isFree()) {
                return 0;
            }

            //判断解锁状态
            if (DownloadStateManager.getInstance().isUnlocked()) {
                return marketItem.canUse() ? 4 : 3;
            }

            if (purchaseRecords != null && purchaseRecords.get(marketItem.getBean().getAndroid_purchase_id()) != null) {
                return marketItem.canUse() ? 4 : 3;
            }

            if (marketItem.getBean().isLimitedFree()) {
                return marketItem.canUse() ? 4 : 1;
            }else{
                return 2;
            }
        }

        // Anything other than a MarketItem is reported as 0, the free state.
        return 0;
    }

    /**
     * Looks up by the bean's purchase id and returns null until setProducts has filled the map.
     */
    @Override
    public SkuDetails getProduct(Object item) {
        return item instanceof MarketItem && productDetails != null ?
                productDetails.get(((MarketItem) item).getBean().getAndroid_purchase_id()) : null;
    }

    /**
     * On failure the item list and loaded stay unchanged. On success, a null list leaves items
     * empty but still marks loaded.
     */
    @Override
    public void onLoaded(boolean success, List<MarketItem> items) {

        if (success) {
            // Cleared before addAll so a reload replaces the list instead of appending to it.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            loaded = true;
        }

        loading = false;
        refreshing = success;
        MarketFunctionPresenter listener = getView();
        if (listener == null) {
            return;
        }
        // Iterates the incoming list, not this.items, so a failed call that still passes items is
        // logged and scanned too.
        if (!CollectionUtils.isEmpty(items)) {
            Logger.debug(TAG, "总数:" + items.size());
            //判断有没有限时
            for (MarketItem item : items) {
                if (item == null) {
                    continue;
                }
                MarketCommonBean bean = item.getBean();
                //1080p导出
                if ("export_1080p_a".equals(bean.getOnlyKey())) {
                    //限时免费
                    if (bean.isLimitedFree()) {
                        PurchaseRecord record = PurchaseRecord.valueOf(bean.getAndroid_purchase_id(), 0);
                        // The remaining time is multiplied by 1000 to give an absolute expiry in
                        // ms: 3600 gives now plus 3,600,000. The 1000L keeps the multiplication in
                        // long.
                        record.setPastTime((System.currentTimeMillis() + bean.getRemainingTimeForFree()*1000L));
                        listener.showFeatureRecord(record);
                    }
                }

                //去水印
                if ("remove_logo_roll".equals(bean.getOnlyKey())) {
                    if (bean.isLimitedFree()) {
                        PurchaseRecord record = PurchaseRecord.valueOf(bean.getAndroid_purchase_id(), 0);
                        record.setPastTime((System.currentTimeMillis() + bean.getRemainingTimeForFree()*1000L));
                        listener.showWatermarkRecord(record);
                    }
                }
                Logger.debug(TAG, "item---> id=" + bean.getId() + "  purchase_id=" + bean.getAndroid_purchase_id() + "  name=" + bean.getName());
                Logger.debug(TAG, "remainingTimeForFree=" + bean.getRemainingTimeForFree() + "- startTime=" + bean.getStartTimeOfFree() + "- endTime=" + bean.getEndTimeOfFree());
            }
        }

        //判断解锁状态
        if (DownloadStateManager.getInstance().isUnlocked()) {
            listener.showStatus(!refreshing, null);
        } else {
            listener.showItems(items);
        }
    }

    /**
     * These identity and keep-first functions are the value mapper and merger for the toMap calls
     * in setProducts and setPurchaseRecords.
     */
    public static SkuDetails detailIdentity(SkuDetails key) {
        return key;
    }

    public static SkuDetails keepFirstDetail(SkuDetails first, SkuDetails second) {
        return first;
    }

    public static PurchaseRecord recordIdentity(PurchaseRecord key) {
        return key;
    }

    public static PurchaseRecord keepFirstRecord(PurchaseRecord first, PurchaseRecord second) {
        return first;
    }
}
