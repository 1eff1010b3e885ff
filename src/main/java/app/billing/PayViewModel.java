/*
 * Holds billing state for screens as LiveData: purchase records, product details for several
 * product lists, the selected product, a loading flag and a purchase-success flag. refresh loads
 * one-time purchase history, merges it with cached records, publishes the result to
 * purchaseRecords and unlocks features. It then starts PurchaseRestorer, whose result returns
 * through onRestore to whitelist restored items and mark cached records as owned. The query
 * methods collect non-empty Android purchase ids from market beans, ask PurchaseManager for
 * SkuDetails and post the answer to the matching LiveData. Every update uses setValue, which
 * LiveData allows only on the main thread, so the billing listeners are expected to be called
 * there.
 */
package app.billing;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.cydalin.mid.utils.CollectionUtils;

import app.config2.JsonUtils;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.market.featured.MarketItemModel;
import app.market.filter.MarketFilterItem;
import app.market.function.MarketItem;
import app.market.item.StickerItem;
import app.subscribe2.SubscribeInfo;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the RestoreCallback handed to PurchaseRestorer.start, so restore results arrive in
 * onRestore.
 */
public class PayViewModel extends ViewModel implements PurchaseRestorer.RestoreCallback {
    public static String TAG = "PayViewModel";

    /**
     * Merged purchase history and cached records: queryInapp replaces it, addPurchaseRecords
     * appends to it, and isPurchased reads it.
     */
    public MutableLiveData<List<PurchaseRecord>> purchaseRecords = new MutableLiveData<>();
    /**
     * Filled by querySkuDetails, and so by querySubsPurchases; set to an empty list when there is
     * nothing to query.
     */
    public MutableLiveData<List<SkuDetails>> subsList = new MutableLiveData<>();
    /**
     * Filled only by queryInappPurchases.
     */
    public MutableLiveData<List<SkuDetails>> inappList = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public MutableLiveData<SkuDetails> selectedProduct = new MutableLiveData<>();
    /** True once a purchase made from a screen sharing this model went through. */
    public MutableLiveData<Boolean> purchaseSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> getPurchaseSuccess() { return purchaseSuccess; }

    /**
     * Filled only by querySubsDetails; subsDetails and inappDetails are separate from subsList and
     * inappList, so observers must pick the pair matching the query they called.
     */
    public MutableLiveData<List<SkuDetails>> subsDetails = new MutableLiveData<>();
    public MutableLiveData<List<SkuDetails>> inappDetails = new MutableLiveData<>();


    public MutableLiveData<List<PurchaseRecord>> getPurchaseRecords() {
        return purchaseRecords;
    }

    public MutableLiveData<List<SkuDetails>> getSubsList() {
        return subsList;
    }

    public MutableLiveData<List<SkuDetails>> getInappList() {
        return inappList;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }


    /**
     * Both steps are asynchronous, so the history result and onRestore can arrive in either order.
     */
    public void refresh(){
        queryInapp();
        PurchaseRestorer.start(this);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }


    /**
     * Exact-match linear scan; it returns false until queryInapp or addPurchaseRecords has set a
     * list.
     */
    public boolean isPurchased(String sku) {
        if (purchaseRecords == null) {
            return false;
        }
        if (purchaseRecords.getValue() == null) {
            return false;
        }
        for (PurchaseRecord record : purchaseRecords.getValue()) {
            if (record.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public void queryInapp() {

        // Queries the "inapp" product type; the listener builds a fresh list each time, so earlier
        // values of purchaseRecords are discarded.
        PurchaseManager.getInstance().queryPurchasesAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                List<PurchaseRecord> allRecords = new ArrayList<>();
                // A null history list still yields a result made only of cached records.
                if(list!=null){
                    //历史记录
                    allRecords.addAll(PurchaseRecord.valueOfHistory(list));
                }

                // Expired records are removed from the cache first and only logged, and the cache
                // is read after that.
                List<PurchaseRecord> expireRecordList = PurchaseManager.getInstance().removeExpiredRecords();
                Logger.debug(TAG,"过期已解锁的资源: "+JsonUtils.toJson(expireRecordList));
                List<PurchaseRecord> allCacheInappPurchaseRecord = PurchaseManager.getInstance().getALlPurchaseRecords();
                Logger.debug(TAG,"allCacheInappPurchaseRecord = "+JsonUtils.toJson(allCacheInappPurchaseRecord));
                // Nothing is de-duplicated: a SKU present in both history and cache appears twice,
                // which isPurchased tolerates.
                allRecords.addAll(allCacheInappPurchaseRecord);

                PayViewModel.this.getPurchaseRecords().setValue(allRecords);

                // Unlocking runs after publishing, on the same merged list observers received.
                PurchaseUtils.unlockPurchasedFeatures(allRecords);
            }
        });
    }

    /**
     * Empty or null input posts an empty list at once, so observers still get a value. If no item
     * has an id, the query still runs with an empty id list.
     */
    public void querySubsDetails(List<MarketFilterItem> list){
        if(CollectionUtils.isEmpty(list)){
            subsDetails.setValue(new ArrayList<>());
            return;
        }
        List<String>subs = new ArrayList<>();
        for(MarketFilterItem bean : list){
            String androidId = bean.getBean().getAndroid_purchase_id();
            if(!TextUtils.isEmpty(androidId)){
                subs.add(androidId);
            }
        }

        PurchaseManager.getInstance().queryInAppDetails(subs, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                subsDetails.setValue(list);
            }
        });
    }


    /**
     * Same flow as querySubsDetails, but for MarketItem beans, and the result goes to
     * inappDetails.
     */
    public void queryInappDetails(List<MarketItem> list){
        if(CollectionUtils.isEmpty(list)){
            inappDetails.setValue(new ArrayList<>());
            return;
        }
        List<String>subs = new ArrayList<>();
        for(MarketItem bean : list){
            String androidId = bean.getBean().getAndroid_purchase_id();
            if(!TextUtils.isEmpty(androidId)){
                subs.add(androidId);
            }
        }

        PurchaseManager.getInstance().queryInAppDetails(subs, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                inappDetails.setValue(list);
            }
        });
    }

    /**
     * Unlike the other queries, empty input returns without posting anything, so callers that need
     * an empty result must set it themselves, as querySubsPurchases does.
     */
    public void querySkuDetails(List<String> skuList) {
        if (CollectionUtils.isEmpty(skuList)) {
            return;
        }
        PurchaseManager.getInstance().queryInAppDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                getSubsList().setValue(list);
            }
        });
    }

    /**
     * An empty result is posted in two cases: no beans at all, or beans that all lack a purchase
     * id. Otherwise the details arrive in subsList through querySkuDetails.
     */
    public void querySubsPurchases(ArrayList<MarketItemModel> beanList) {
        if (CollectionUtils.isEmpty(beanList)) {
            subsList.setValue(new ArrayList<SkuDetails>());
            return;
        }
        List<String> skuList = new ArrayList<>();
        for(MarketItemModel itemModel : beanList){
            String androidPurchaseId = itemModel.getBean().getAndroid_purchase_id();
            if(!TextUtils.isEmpty(itemModel.getBean().getAndroid_purchase_id())){
                skuList.add(androidPurchaseId);
            }
        }
        if(CollectionUtils.isEmpty(skuList)){
            subsList.setValue(new ArrayList<>());
        }else{
            querySkuDetails(skuList);
        }
    }

    /**
     * Only the bean list is checked for emptiness; if no bean has an id, an empty id list is still
     * sent to PurchaseManager.
     */
    public void queryInappPurchases(ArrayList<StickerItem> beanList) {
        if (CollectionUtils.isEmpty(beanList)) {
            inappList.setValue(new ArrayList<SkuDetails>());
            return;
        }
        List<String> skuList = new ArrayList<>();

        for (StickerItem itemModel : beanList) {
            String androidPurchaseId = itemModel.getBean().getAndroid_purchase_id();
            if (!TextUtils.isEmpty(androidPurchaseId)) {
                skuList.add(androidPurchaseId);
            }
        }
        PurchaseManager.getInstance().queryInAppDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                getInappList().setValue(list);
            }
        });

    }


    /**
     * Appends in place to the current list, then sets the same list again so observers are
     * notified. If no list exists yet, a new one is started. A null or empty argument changes
     * nothing.
     */
    public void addPurchaseRecords(List<PurchaseRecord> added) {
        if(CollectionUtils.isEmpty(added)){
            return;
        }
        if (purchaseRecords != null) {
            List<PurchaseRecord> records = purchaseRecords.getValue();
            if (records == null) {
                records = new ArrayList<>();
            }

            records.addAll(added);
            purchaseRecords.setValue(records);
        }
    }

    public void selectProduct(SkuDetails skuDetails) {
        selectedProduct.setValue(skuDetails);
    }

    public MutableLiveData<SkuDetails> getSelectedProduct() {
        return selectedProduct;
    }

    public MutableLiveData<List<SkuDetails>> getSubsDetails() {
        return subsDetails;
    }

    public MutableLiveData<List<SkuDetails>> getInappDetails() {
        return inappDetails;
    }

    /**
     * The valid flag is not checked, so a failed restore, which arrives with a null list, skips
     * only the whitelist loop. Cached records are still marked owned.
     */
    @Override
    public void onRestore(boolean valid, ArrayList<SubscribeInfo> purchaseInfoArrayList, HashMap<String, String> skuAlias) {
        //这些资源都应该设置成白名单
        if(!CollectionUtils.isEmpty(purchaseInfoArrayList)){
            for(SubscribeInfo subscribeInfo:purchaseInfoArrayList){
                // Each restored subscription's onlyKey is whitelisted as it stands, with no empty
                // check.
                DownloadStateManager.getInstance().addToWhitelist(subscribeInfo.getOnlyKey());
            }
        }
        // Records come straight from the PurchaseManager cache, independent of the restore result.
        List<PurchaseRecord> recordList = PurchaseManager.getInstance().getALlPurchaseRecords();
        if(!CollectionUtils.isEmpty(recordList)){
            //注意，无论订阅成功与否，都要解锁商品
            for(PurchaseRecord purchaseRecord: recordList){
                DownloadStateManager.getInstance().addOwned(purchaseRecord.getSku());
            }
            PurchaseUtils.unlockPurchasedFeatures(recordList);
        }
        // These checks run after the owned and unlock steps, so they see any state those steps
        // changed.
        if(DownloadStateManager.getInstance().isProValid()){
            DownloadStateManager.getInstance().addToWhitelist("remove_logo_roll");
        }
        if(DownloadStateManager.getInstance().isPremiumValid()){
            DownloadStateManager.getInstance().addToWhitelist("export_1080p_a");
        }
    }


}
