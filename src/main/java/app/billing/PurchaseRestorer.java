/*
 * Runs as a background job that reconciles cached subscription rows with resource keys and reports
 * the rows back. checkOnlyKeys loads every SubscribeInfo row and fills missing onlyKeys through
 * DownloadStateManager aliases. Rows still unresolved go into pendingSkus, and then the sticker
 * store and the filter store are scanned, which records SKU-to-id pairs in skuKeys and writes ids
 * for pending SKUs. setResult stores the row list, reread from the DAO if anything was written,
 * together with skuKeys, and deliverResult passes both to the callback's onRestore. The public
 * fields hold per-run state and are reset when checkOnlyKeys starts.
 */
package app.billing;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;

import app.core.AppContext;
import app.download.group.GroupList;
import app.download.group.GroupQuery;
import app.download.task.ResourceDownloadManager;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.resource.named.NamedHolder;
import app.resource.named.ResourceStore;
import app.subscribe2.GooglePayDao;
import app.subscribe2.SubscribeInfo;
import e.n.b.task.BaseJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class PurchaseRestorer extends BaseJob<PurchaseRestorer.RestoreCallback> {
    /**
     * SKUs whose row had no onlyKey and no alias; the market and filter scans try to resolve them.
     */
    public HashSet<String> pendingSkus;
    /**
     * Every SKU-to-id pair seen in either store, whether or not it was pending; returned to the
     * callback as skuAlias.
     */
    public HashMap<String, String> skuKeys;
    public GooglePayDao cacheDao;
    /**
     * Set whenever updateOnlyKey is called, so the returned rows are reread from the DAO.
     */
    public boolean dirty;

    public interface RestoreCallback {
        void onRestore(boolean valid, ArrayList<SubscribeInfo> purchaseInfoArrayList, HashMap<String, String> skuAlias);
    }


    public PurchaseRestorer(RestoreCallback callback, int taskIndex, Object... args) {
        super(callback, taskIndex, args);
    }

    /**
     * Creates the job with index 0 and executes it; results reach callback.onRestore through
     * deliverResult.
     */
    public static void start(RestoreCallback callback) {
        new PurchaseRestorer(callback, 0).execute();
    }


    @Override
    public void doWork() {
        // Only type 0 does any work; other types finish without calling setResult here.
        if (getType() == 0) {
            checkOnlyKeys();
        }
    }

    // 在下载分组中对账
    public final void syncPurchases() {
        GroupQuery query = ResourceDownloadManager.getInstance().getFilterStore();
        if (query != null) {
            List<? extends GroupList> items = query.getItems();
            if (items != null) {
                for (GroupList item : items) {
                    // normalizeFilterSku keeps only three filter ids and turns the rest into null,
                    // so only those ids enter skuKeys.
                    String sku = normalizeFilterSku(item.getId());
                    if (!TextUtils.isEmpty(sku)) {
                        skuKeys.put(sku, item.getId());
                        // Unlike the market scan, a matched SKU is not removed from pendingSkus
                        // here.
                        if (pendingSkus.contains(sku)) {
                            dirty = true;
                            // fix purchase record key
                            cacheDao.updateOnlyKey(sku, item.getId());
                        }
                    }
                }
            }
        }
    }

    // 去市场中对账
    public final void syncMarketPurchases() {
        ResourceStore query = ResourceDownloadManager.getInstance().getStickerStore();
        if (query != null) {
            List<? extends NamedHolder> items = query.getItems();
            if (items != null) {
                for (NamedHolder item : items) {
                    // The item's sourceUrl holds JSON for a MarketCommonBean; a null bean or an
                    // empty purchase id is skipped.
                    MarketCommonBean bean = GsonHelper.fromJson(item.getSourceUrl(), MarketCommonBean.class);
                    if (bean != null && !TextUtils.isEmpty(bean.getAndroid_purchase_id())) {
                        skuKeys.put(bean.getAndroid_purchase_id(), item.getId());
                        if (pendingSkus.contains(bean.getAndroid_purchase_id())) {
                            dirty = true;
                            // fix purchase record key
                            cacheDao.updateOnlyKey(bean.getAndroid_purchase_id(), item.getId());
                            // 从pendingSkus中删除
                            pendingSkus.remove(bean.getAndroid_purchase_id());
                        }
                    }
                }
            }
        }
    }

    /**
     * Any exception, including from the DAO, ends the run with a failed result and null lists.
     */
    public final void checkOnlyKeys() {
        try {
            cacheDao = AppDatabase.getDatabase(AppContext.getInstance().getContext()).getResourceGroupConfigDao();
            List<SubscribeInfo> allSubscribes = cacheDao.getAllSubscribes();
            pendingSkus = new HashSet<>();
            dirty = false;
            //1. 所有订阅中解锁
            //pendingSkus=没有onlyKey的item
            for (SubscribeInfo subscribe : allSubscribes) {
                // Rows that already have an onlyKey are left untouched and are not added to
                // pendingSkus.
                if (TextUtils.isEmpty(subscribe.getOnlyKey())) {
                    String onlyKey = DownloadStateManager.getInstance().resolveAlias(subscribe.getSku());
                    if (!TextUtils.isEmpty(onlyKey)) {
                        dirty = true;
                        cacheDao.updateOnlyKey(subscribe.getSku(), onlyKey);
                    } else {
                        pendingSkus.add(subscribe.getSku());
                        Logger.error("1718test","没有onlyKey == "+subscribe.getSku());
                    }
                }
            }

            // skuKeys: sku -> onlyKey
            skuKeys = new HashMap<>();
            //2. 所有市场中解锁
            syncMarketPurchases();
            //3. 所有下载中解锁
            syncPurchases();
            // Rereading after writes makes the returned rows carry the new keys; without writes,
            // the first read is reused.
            setResult(true, dirty ? cacheDao.getAllSubscribes() : allSubscribes, skuKeys);
        } catch (Exception e) {
            setResult(false, null, null);
        }
    }

    // 只识别这三个滤镜sku，其余返回null
    public final String normalizeFilterSku(String sku) {
        // Maps each of the three known ids to itself and everything else to null; for example,
        // "filters_bw_a" stays as it is, while "filters_other" becomes null.
        switch (sku) {
            case "filters_cyberpunk_a":
                sku = "filters_cyberpunk_a";
                break;
            case "filters_bw_a":
                sku = "filters_bw_a";
                break;
            case "filters_inslike_1":
                sku = "filters_inslike_1";
                break;
            default:
                sku = null;
                break;
        }
        return sku;
    }

    @Override
    public void deliverResult(RestoreCallback callback) {
        super.deliverResult(callback);
        if (callback == null) return;

        // The result indexes follow setResult's argument order: 0 is the row list and 1 is the SKU
        // map; both are null after a failure.
        callback.onRestore(isSuccess(), (ArrayList<SubscribeInfo>) getResult(0), (HashMap<String, String>) getResult(1));
    }
}
