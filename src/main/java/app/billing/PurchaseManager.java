/*
 * Wraps the Google Play Billing client as a shared singleton that connects, queries product
 * details and purchase history, launches purchase flows and reports their results. A successful
 * connection starts a fixed chain: in-app history is queried first, then subscription history, and
 * only after both does the VIP check and history tracking run, all sharing the queriedPurchases
 * list. Purchase results arrive through onPurchasesUpdated, which persists them, updates VIP and
 * unlocked features, notifies registered callbacks and sends tracking events. Separate helpers
 * keep purchase records as Gson JSON in preferences under three keys: in-app history, subscription
 * history and locally granted products.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseHistoryTrackBean;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.subscribe2.GooglePayDao;
import app.subscribe2.SubscribeInfo;
import app.util.TimeUtils;
import app.core.AppContext;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class PurchaseManager implements PurchasesUpdatedListener {
    private static final String TAG = "g";
    /**
     * Created in the constructor, set to null by release() and rebuilt by init2() when null, so
     * most public methods rebuild it before use.
     */
    private BillingClient billingClient;
    /**
     * Set true only when setup finishes with response code 0 and set false on disconnect or
     * release(); isReady() needs both this and a non-null client.
     */
    private volatile boolean connected = false;
    /**
     * Created lazily by addListener(); stays null until the first registration, which is why every
     * notification loop checks for empty first.
     */
    private List<PurchaseCallback> listeners;
    /**
     * Holds the product of the last successfully launched flow, so cancel and failure events in
     * onPurchasesUpdated report that product.
     */
    private SkuDetails currentProduct;
    /**
     * Stored by launchBillingFlowWithMode() and passed unchanged to every onPurchased call; 0 for
     * launchBillingFlow2().
     */
    private int flowMode;
    private volatile boolean initializing;
    /**
     * Reset by queryInAppPurchases() and filled by both history callbacks, so it holds in-app plus
     * subscription history only after the subscription query succeeds.
     */
    private List<PurchaseHistoryRecord> queriedPurchases;

    /**
     * Exactly one of the three methods is called per purchase update, chosen by the response code
     * in onPurchasesUpdated.
     */
    public interface PurchaseCallback {
        void onPurchased(List<Purchase> purchases, int flowType);

        void onCancelled();

        void onFailed();
    }

    /**
     * Returns the single instance created when InstanceHolder is first loaded.
     */
    public static PurchaseManager getInstance() {
        return PurchaseManager.InstanceHolder.getShared();
    }

    /**
     * Package-private so outside code goes through getInstance(); the client gets this object as
     * its purchase listener but is not connected until init2() runs.
     */
    PurchaseManager() {
        BillingClient.Builder builder = BillingClient.newBuilder(AppContext.getInstance().getContext());
        builder.enablePendingPurchases();
        builder.setListener(this);
        this.billingClient = builder.build();
    }


    /**
     * Builds a client only when none exists, then always starts a new connection; calling it while
     * already connected still calls startConnection again.
     */
    public void init2(Context context) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        }
        connectBillingClient();
    }

    /**
     * Used after a disconnect: rebuilds the client if release() cleared it, otherwise reconnects
     * the existing one.
     */
    private void ensureConnected() {
        if (billingClient == null) {
            init2(AppContext.getInstance().getContext());
        } else {
            connectBillingClient();
        }
    }


    /**
     * Connection is asynchronous; connected stays false until onBillingSetupFinished reports
     * success, so calls made right after this return still see the client as not ready.
     */
    private void connectBillingClient() {
        if (null == billingClient) {
            Logger.debug(TAG, "Please call init(); first!");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is the billing library's OK code; any other code leaves
                // connected false and starts no history queries.
                if (billingResult.getResponseCode() == 0) {
                    Logger.debug(TAG, "Billing service connected.");
                    connected = true;

                    // Each successful connection, including reconnects, restarts the in-app then
                    // subscription history chain.
                    queryInAppPurchases();
                } else {
                    Logger.debug(TAG, "Billing service connecte faile code=" + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                initializing = false;
                connected = false;
                Logger.debug(TAG, "Billing service disconnected.");
                // Reconnects immediately with no delay or retry limit, so a service that keeps
                // dropping is reconnected each time.
                ensureConnected();

            }
        });

    }

    public void setLogEnabled(boolean logEnabled) {
    }

    /**
     * Product ids are passed as varargs and wrapped with Arrays.asList; with no ids the query is
     * sent with an empty list.
     */
    public void querySkuDetails(String productType, SkuDetailsResponseListener listener, String... productIds) {

        // When not ready, isReady() has already started a connection; this call is dropped and the
        // listener is never called, so the caller must retry later.
        if (!isReady()) {
            Logger.debug(TAG, "querySkuDetailsAsync(); error . Please call init(); first!");
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(productType);
        params.setSkusList(Arrays.asList(productIds));
        SkuDetailsParams skuDetailsParams = params.build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }

    /**
     * Unlike querySkuDetails, this checks only for a missing client and not the connected flag, so
     * the query may be sent before setup finishes.
     */
    public void querySubsDetails(List<String> productIds, SkuDetailsResponseListener listener) {

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds).setType("subs");
        SkuDetailsParams skuDetailsParams = params.build();
        // After init2() the client exists but is still connecting; the query is sent on it anyway.
        if (billingClient == null) init2(AppContext.getInstance().getContext());
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);

    }

    /**
     * Same as querySubsDetails but for one-time products of type "inapp".
     */
    public void queryInAppDetails(List<String> productIds, SkuDetailsResponseListener listener) {

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds).setType("inapp");
        SkuDetailsParams skuDetailsParams = params.build();
        if (billingClient == null) init2(AppContext.getInstance().getContext());
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);

    }

    /**
     * @param acknowledgeListener 确认结果的listener
     * @param purchase            订单信息
     */
    public void acknowledgePurchase2(Purchase purchase, AcknowledgePurchaseResponseListener acknowledgeListener) {
        // A not-ready client means no acknowledgement request is sent and the listener is not
        // called.
        if (!isReady()) {
            return;
        }

        // 1 = 已购买
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            // Only purchased and not yet acknowledged orders reach here; any other state returns
            // silently without calling the listener.
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Same readiness and state checks as acknowledgePurchase2; when they fail, consumeListener is
     * never called.
     */
    public void consumePurchase(Purchase purchase, ConsumeResponseListener consumeListener) {
        if (!isReady()) {
            return;
        }

        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {

            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams build = builder.build();

            billingClient.consumeAsync(build, consumeListener);

        }
    }


    /** Ends the connection to Play Billing; the next call that needs it connects again. */
    public void release() {
        // Setting the client to null makes the next isReady(), ensureConnected() or query build a
        // new client through init2().
        if (billingClient != null) billingClient.endConnection();
        billingClient = null;
        connected = false;
    }

    /**
     * Synchronous lookup of owned purchases; returns null for a missing client, a non-OK response
     * or an empty list, so callers must handle null rather than an empty list.
     */
    public List<Purchase> queryPurchases(String productType) {
        if (null == billingClient) {
            Logger.debug(TAG, "acknowledgePurchase(); error . Please call init(); first!");
            // Starts building and connecting a client, but this call still returns null because
            // the connection is not yet available.
            init2(AppContext.getInstance().getContext());
            return null;
        }

        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(productType);
        if (queryPurchases.getResponseCode() == 0) {
            List<Purchase> purchasesList = queryPurchases.getPurchasesList();
            if (CollectionUtils.isEmpty(purchasesList)) {
                return null;
            } else {
                // The database write runs on the executor, so it may finish after this method
                // returns the list.
                savePurchasesToDb(purchasesList);
                Logger.debug("LZC", "queryPurchases!!");
                PurchaseUtils.checkVipByPurchases(purchasesList);
                return purchasesList;
            }
        }
        return null;
    }

    /**
     * @param productType inapp;subs
     */
    public void queryPurchasesAsync(String productType, PurchaseHistoryResponseListener listener) {
        // No connection check, only a null check, so history may be requested while the client is
        // still connecting.
        if (billingClient == null) init2(AppContext.getInstance().getContext());
        billingClient.queryPurchaseHistoryAsync(productType, listener);
    }

    /**
     * Duplicates are not filtered, so registering the same callback twice makes it fire twice per
     * update.
     */
    public void addListener(PurchaseCallback listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeListener(PurchaseCallback listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Plain purchase flow with mode 0.
     */
    public BillingResult launchBillingFlow2(SkuDetails skuDetails, Activity activity) {
        return launchBillingFlowWithMode(skuDetails, activity, 0);
    }

    /**
     * Uses the client directly without readiness or null checks and does not set currentProduct or
     * flowMode, so the update reaches callbacks with the mode from the previous flow.
     */
    public BillingResult launchUpgradeFlow(Activity activity, String oldId, String newId, SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldSkuPurchaseToken(newId).setReplaceSkusProrationMode(3).build());
        builder.setSkuDetails(skuDetails);
        BillingFlowParams build = builder.build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, build);
        return billingResult;
    }

    public BillingResult launchBillingFlowWithMode(SkuDetails skuDetails, Activity activity, int billingMode) {
        // Assigned before the readiness check, so a call that returns null still changes the mode
        // seen by later updates.
        this.flowMode = billingMode;
        if (!isReady()) {
            Logger.debug(TAG, "launchBillingFlow() error . Please call init(); first!");
            return null;
        }
        if (null == skuDetails || activity == null) {
            Logger.debug(TAG, "launchBillingFlow() error . params can not be null!");
            return null;
        }

        // Stored only after both checks pass, so a rejected launch keeps the previous product for
        // tracking.
        this.currentProduct = skuDetails;
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
        params.setSkuDetails(skuDetails);
        BillingFlowParams billingParams = params.build();
        BillingResult result = billingClient.launchBillingFlow(activity, billingParams);
        return result;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Logger.debug(TAG, "onPurchasesUpdated billingResult=" + billingResult.getResponseCode() + "  List<Purchase>=" + purchases);
        // Code 0 means success; the order below persists, updates VIP and unlocked features, and
        // only then notifies callbacks, so callbacks see updated state.
        if (billingResult.getResponseCode() == 0) {

            // A null or empty purchase list is ignored inside savePurchasesToDb, but the callbacks
            // below still receive it.
            savePurchasesToDb(purchases);
            //订单更新时，也走一遍check
            Logger.debug("LZC", "onPurchasesUpdated!!");
            PurchaseUtils.checkVipByPurchases(purchases);

            // Converts the purchases to PurchaseRecord objects before unlocking their features.
            PurchaseUtils.unlockPurchasedFeatures(PurchaseRecord.valueOfPurchase(purchases));

            if (!CollectionUtils.isEmpty(listeners)) {
                for (PurchaseCallback listener : listeners) {
                    listener.onPurchased(purchases, flowMode);
                }
            }
            trackPurchases(purchases, "payment_success");

        } else if (billingResult.getResponseCode() == 1) {
            // Code 1 is the library's user-cancel code; it is tracked with the product stored by
            // the last launch.
            if (!CollectionUtils.isEmpty(listeners)) {
                for (PurchaseCallback listener : listeners) {
                    listener.onCancelled();
                }
            }
            trackProduct(currentProduct, "payment_cancel");
        } else {

            if (!CollectionUtils.isEmpty(listeners)) {
                for (PurchaseCallback listener : listeners) {
                    listener.onFailed();
                }
            }
            // Every other code counts as failure; getBillingErrorName turns the code into a
            // readable reason, for example 7 gives "item_already_owned".
            trackProduct(currentProduct, "payment_failure");
            TrackEventUtils.trackEvent("Store_Data", "payment_failure_reason", getBillingErrorName(billingResult.getResponseCode()));
        }
    }

    /**
     * Stores each purchase by its first SKU together with time, state, renewal, acknowledgement
     * and token; purchases with several SKUs keep only the first.
     */
    private void savePurchasesToDb(List<Purchase> purchases) {
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }


        // Runs off the calling thread because database access happens through the DAO.
        AppContext.getInstance().getExecutor().execute(() -> {
            GooglePayDao subscribeDao = AppDatabase.getDatabase(AppContext.getInstance().getContext()).getResourceGroupConfigDao();

            for (Purchase productInfo : purchases) {
                subscribeDao.saveSubscribe(
                        productInfo.getSkus().get(0),
                        productInfo.getPurchaseTime(),
                        productInfo.getPurchaseState(),
                        productInfo.isAutoRenewing(),
                        productInfo.isAcknowledged(),
                        productInfo.getPurchaseToken());
            }

        });

    }

    /**
     * Sends one event per purchase with its first SKU as the value; null purchases and purchases
     * whose first SKU is empty are skipped.
     */
    private void trackPurchases(List<Purchase> purchases, String event) {
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase == null || TextUtils.isEmpty(purchase.getSkus().get(0))) {
                continue;
            }
            TrackEventUtils.trackEvent("Store_Data", event, purchase.getSkus().get(0));

        }
    }

    /**
     * Nothing is sent when no flow has been launched yet, since currentProduct is then null.
     */
    private void trackProduct(SkuDetails skuDetails, String event) {

        if (skuDetails != null && !TextUtils.isEmpty(skuDetails.getSku())) {
            TrackEventUtils.trackEvent("Store_Data", event, skuDetails.getSku());
        }
    }


    /**
     * Has a side effect: when not ready it starts a connection, but still returns false for this
     * call.
     */
    private boolean isReady() {
        boolean ready = billingClient != null && connected;
        if (!ready) {

            init2(AppContext.getInstance().getContext());
        }
        return ready;
    }

    /**
     * Codes outside -3 to 8, and 0, map to an empty string, which is then sent as the failure
     * reason.
     */
    private String getBillingErrorName(int code) {

        String errName = "";
        switch (code) {
            case -3:
                errName = "service_timeout";
                break;
            case -2:
                errName = "feature_not_supported";
                break;
            case -1:
                errName = "service_disconnected";
                break;
            case 1:
                errName = "payment_cancel";
                break;
            case 2:
                errName = "service_unavailable";
                break;
            case 3:
                errName = "billing_unavailable";
                break;
            case 4:
                errName = "item_unavailable";
                break;
            case 5:
                errName = "developer_error";
                break;
            case 6:
                errName = "error";
                break;
            case 7:
                errName = "item_already_owned";
                break;
            case 8:
                errName = "item_not_owned";
                break;
        }
        return errName;
    }

    /**
     * Subscription history comes first, followed by in-app and local records; the same SKU may
     * appear more than once.
     */
    public List<String> getAllSkus() {
        List<PurchaseRecord> all = getALlPurchaseRecords();
        List<PurchaseRecord> purchaseRecords = getSubsHistory();
        // Safe to append because getSubsHistory() always returns a fresh list parsed from JSON or
        // a new empty list, never null.
        purchaseRecords.addAll(all);
        ArrayList<String> skuList = new ArrayList<>();
        for (PurchaseRecord record : purchaseRecords) {
            skuList.add(record.getSku());
        }
        return skuList;
    }

    /**
     * Returns the parsed list when the stored JSON has entries, otherwise a new empty list, so
     * callers never receive null.
     */
    public List<PurchaseRecord> getInAppHistory() {
        ArrayList<PurchaseRecord> purchaseRecords = new ArrayList<>();
        String beanStr = PrefsUtils.getString("in_app_history_records", "");
        if (!TextUtils.isEmpty(beanStr)) {
            Gson gson = new Gson();
            List<PurchaseRecord> parsedRecords = gson.fromJson(beanStr, new TypeToken<List<PurchaseRecord>>(){}.getType());
            if (!CollectionUtils.isEmpty(parsedRecords)) return  parsedRecords;
        }
        return purchaseRecords;
    }
    public List<PurchaseRecord> getSubsHistory() {
        ArrayList<PurchaseRecord> purchaseRecords = new ArrayList<>();
        String beanStr = PrefsUtils.getString("subs_history_records", "");
        if (!TextUtils.isEmpty(beanStr)) {
            Gson gson = new Gson();
            List<PurchaseRecord> parsedRecords = gson.fromJson(beanStr, new TypeToken<List<PurchaseRecord>>(){}.getType());
            if (!CollectionUtils.isEmpty(parsedRecords)) return  parsedRecords;
        }
        return purchaseRecords;
    }
    /**
     * Combines in-app history with locally granted records into a new list, in that order.
     */
    public List<PurchaseRecord> getALlPurchaseRecords() {
        List<PurchaseRecord> localRecords = new ArrayList<>();
        List<PurchaseRecord> inAppHistory = getInAppHistory();
        List<PurchaseRecord> localGainedRecords = getLocalGainedRecords();

        localRecords.addAll(inAppHistory);
        localRecords.addAll(localGainedRecords);

        return localRecords;
    }

    /**
     * Reads records kept by saveLocalRecord() and trimmed by removeExpiredRecords().
     */
    public List<PurchaseRecord> getLocalGainedRecords() {
        ArrayList<PurchaseRecord> purchaseRecords = new ArrayList<>();
        String beanStr = PrefsUtils.getString("local_gained_product_record", "");
        if (!TextUtils.isEmpty(beanStr)) {
            Gson gson = new Gson();
            List<PurchaseRecord> parsedRecords = gson.fromJson(beanStr, new TypeToken<List<PurchaseRecord>>() {}.getType());
            if (!CollectionUtils.isEmpty(parsedRecords)) return  parsedRecords;
        }
        return purchaseRecords;
    }

    /**
     * Records a local grant with no pastTime, so only the purchase-time age check in
     * removeExpiredRecords applies to it.
     */
    public void recordPurchase(String productId, long preSubTimeMills) {
        saveLocalRecord(productId, preSubTimeMills, 0);
    }

    /**
     * Inserts or updates a record keyed by SKU; for example, with stored [a] saving b gives [a,
     * b], while saving a again replaces a's times in place.
     */
    public void saveLocalRecord(String productId, long purTimeMills, long pastTime) {

        if (TextUtils.isEmpty(productId)) return;
        List<PurchaseRecord> localPurchaseRecords = getLocalGainedRecords();
        // With nothing stored, the list is written fresh with this single record.
        if (CollectionUtils.isEmpty(localPurchaseRecords)) {
            PurchaseRecord record = PurchaseRecord.valueOf(productId, purTimeMills);
            record.setPastTime(pastTime);
            ArrayList<PurchaseRecord> tempRecords = new ArrayList<>();
            tempRecords.add(record);
            PrefsUtils.putString("local_gained_product_record", new Gson().toJson(tempRecords));
            return;
        }
        PurchaseRecord recordToUpdate = null;

        // Only the first record with a matching SKU is updated.
        for (PurchaseRecord purchaseRecord : localPurchaseRecords) {
            if (productId.equals(purchaseRecord.getSku())) {
                recordToUpdate = purchaseRecord;
                break;
            }
        }
        if (recordToUpdate != null) {
            recordToUpdate.setPurchaseTime(purTimeMills);
            recordToUpdate.setPastTime(pastTime);
        } else {
            PurchaseRecord record = PurchaseRecord.valueOf(productId, purTimeMills);
            record.setPastTime(pastTime);
            localPurchaseRecords.add(record);
        }

        // The whole list is written back, so this overwrites the stored JSON each time.
        PrefsUtils.putString("local_gained_product_record", new Gson().toJson(localPurchaseRecords));
    }

    /**
     * Removes local records that are too old or past their deadline, saves the remaining list and
     * returns the removed ones.
     */
    public List<PurchaseRecord> removeExpiredRecords() {
        List<PurchaseRecord> expiredPurchaseRecords = new ArrayList<>();
        List<PurchaseRecord> localGainedRecords = PurchaseManager.this.getLocalGainedRecords();
        if (!CollectionUtils.isEmpty(localGainedRecords)) {
            ListIterator<PurchaseRecord> iterator = localGainedRecords.listIterator();
            while (iterator.hasNext()) {
                PurchaseRecord next = iterator.next();
                if (next != null) {
                    boolean toRemove = false;
                    // A record is expired once at least 24 * 60 minutes, one day, has passed since
                    // its purchase time; for example, a purchase 25 hours old is removed.
                    if (next.getPurchaseTime() > 0) {
                        long purchaseTime = next.getPurchaseTime();
                        long differ = System.currentTimeMillis() - purchaseTime;
                        if (differ >= TimeUtils.minutesToMillis(24 * 60)) {
                            Logger.debug(TAG, "已过期本地解锁资源: " + next.toString());
                            toRemove = true;
                        }
                    }
                    // pastTime is compared with the current time as an absolute deadline in
                    // milliseconds; a value of 0 or less means no deadline.
                    if (!toRemove && next.getPastTime() > 0) {
                        if (next.getPastTime() < System.currentTimeMillis()) {
                            Logger.debug(TAG, "已过期本地解锁资源: " + next.toString());
                            toRemove = true;
                        }
                    }
                    // ListIterator.remove lets records be dropped during iteration without a
                    // ConcurrentModificationException.
                    if (toRemove) {
                        expiredPurchaseRecords.add(next);
                        iterator.remove();
                    }
                }
            }
            // Written back even when nothing was removed.
            PrefsUtils.putString("local_gained_product_record", JsonUtils.toJson(localGainedRecords));
        }
        return expiredPurchaseRecords;
    }

    /**
     * Joins the first SKU, both strings and the purchase day formatted as yyyy/MM/dd with hyphens,
     * for example "sku-x-y-" followed by the date; a null purchase gives an empty string.
     */
    public String buildOrderKey(Purchase purchase, String s, String s1) {
        if (purchase == null) {
            return "";
        }
        return purchase.getSkus().get(0) + "-" + s + "-" + s1 + "-" + TimeUtils.formatWithPattern(purchase.getPurchaseTime(), "yyyy/MM/dd");
    }

    /**
     * First step of the history chain; the subscription query is started from its callback so the
     * two run one after the other.
     */
    public void queryInAppPurchases() {
        // Replaced rather than cleared, so results from an earlier connection are dropped before
        // new ones are added.
        queriedPurchases = new ArrayList<PurchaseHistoryRecord>();
        PurchaseManager.getInstance().queryPurchasesAsync("inapp", new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // On success the first SKU of each record goes to the database, the records go
                // into queriedPurchases and preferences, and features are unlocked from them.
                if (billingResult.getResponseCode() == 0) {
                    if (!CollectionUtils.isEmpty(list)) {
                        List<String> productIds = new ArrayList<>(list.size());
                        for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                            Logger.debug(TAG, "inApp商品  sku = " + purchaseHistoryRecord.getSkus().get(0) + "  Purchasetime=" + TimeUtils.formatDateTime(purchaseHistoryRecord.getPurchaseTime()));
                            productIds.add(purchaseHistoryRecord.getSkus().get(0));
                        }
                        saveProductIds(productIds);
                        queriedPurchases.addAll(list);
                    }
                    // An empty or null history leaves the previously stored in-app JSON unchanged,
                    // because saveInAppHistory returns early.
                    saveInAppHistory(list);
                    PurchaseUtils.unlockPurchasedFeatures(PurchaseRecord.valueOfHistory(list));

                } else {
                    Logger.debug(TAG, "queryPurchaseHistoryAsync--INAPP  return fail;  code=" + billingResult.getResponseCode());
                }
                // Runs whether or not the in-app query succeeded, so subscriptions are always
                // queried next.
                querySubsPurchases();
            }
        });
    }

    /**
     * Inserts one SubscribeInfo per product id, setting only sku, on the executor thread.
     */
    private void saveProductIds(List<String> productIds) {

        if (CollectionUtils.isEmpty(productIds)) {
            return;
        }


        AppContext.getInstance().getExecutor().execute(() -> {
            GooglePayDao subscribeDao = AppDatabase.getDatabase(AppContext.getInstance().getContext()).getResourceGroupConfigDao();
            for (String productId : productIds) {
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.sku = productId;
                subscribeDao.insertSubscribes(subscribeInfo);
            }
        });

    }

    /**
     * Overwrites the stored in-app history with records converted from the history.
     */
    private void saveInAppHistory(List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        if (CollectionUtils.isEmpty(purchaseHistoryRecords)) {
            return;
        }

        List<PurchaseRecord> purchaseRecords = PurchaseRecord.valueOfHistory(purchaseHistoryRecords);
        PrefsUtils.putString("in_app_history_records", new Gson().toJson(purchaseRecords));
    }

    /**
     * Overwrites the stored subscription history in the same way as saveInAppHistory.
     */
    private void saveSubsHistory(List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        if (CollectionUtils.isEmpty(purchaseHistoryRecords)) {
            return;
        }
        List<PurchaseRecord> purchaseRecords = PurchaseRecord.valueOfHistory(purchaseHistoryRecords);
        PrefsUtils.putString("subs_history_records", new Gson().toJson(purchaseRecords));
    }

    /**
     * Second step of the history chain; it must run after queryInAppPurchases, because
     * queriedPurchases is created there.
     */
    private void querySubsPurchases() {


        PurchaseManager.getInstance().queryPurchasesAsync("subs", new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // On failure nothing is saved and neither the VIP check nor the tracking runs.
                if (billingResult.getResponseCode() == 0) {
                    if (!CollectionUtils.isEmpty(list)) {
                        queriedPurchases.addAll(list);

                        for (PurchaseHistoryRecord purchase : list) {
                            Logger.debug(TAG, "subs商品  sku = " + purchase.getSkus().get(0) + "  Purchasetime=" + TimeUtils.formatDateTime(purchase.getPurchaseTime()));
                        }

                    }

                    saveSubsHistory(list);
                    // Sees in-app and subscription history together, since the in-app records were
                    // added first.
                    PurchaseUtils.checkVipByHistoryRecord(queriedPurchases);
                    trackOrderData();
                } else {


                    Logger.debug(TAG, "queryPurchaseHistoryAsync--SUBS  return fail;  code=" + billingResult.getResponseCode());
                }


            }
        });
    }

    /**
     * Sends the combined history as JSON, then, if the app counts as purchased, a second event
     * with the expiration time.
     */
    private void trackOrderData() {
        if (!CollectionUtils.isEmpty(queriedPurchases)) {


            PurchaseHistoryTrackBean purchaseHistoryTrackBean = new PurchaseHistoryTrackBean();

            String tractJsonData = purchaseHistoryTrackBean.trans(queriedPurchases);
            Logger.debug(TAG, "tractJsonData = " + tractJsonData);
            TrackEventUtils.trackEvent("order_data", "google_pay_hist", tractJsonData);
        }

        // The second event is sent only when PurchaseUtils reports a purchase; it holds the stored
        // expiration time under the product type, or "non_pro" set to 0 when no valid subscription
        // record exists.
        if (PurchaseUtils.isPurchasedApp()) {
            PurchaseRecord purchaseRecord = PurchaseUtils.getValidSubsRecord();
            JsonObject trackExpirationTime = new JsonObject();

            if (purchaseRecord != null) {
                String subtype = PurchaseUtils.getProductType(purchaseRecord.getSku());
                // An empty product type returns early, so no expiration event is sent for that
                // record.
                if (TextUtils.isEmpty(subtype)) {
                    return;
                }
                long expirationTimeMillis = PrefsUtils.getLong("pro_vip_expire_time", 0L);

                trackExpirationTime.addProperty(subtype, expirationTimeMillis);
            } else {
                trackExpirationTime.addProperty("non_pro", (Integer) 0);
            }


            Logger.debug(TAG, "trackExpirationTime = " + JsonUtils.toJson(trackExpirationTime));
            TrackEventUtils.trackEvent("order_data", "google_pay_expiration_time", JsonUtils.toJson(trackExpirationTime));
        }
    }

    //订阅历史记录中是否没有月度订阅
    public boolean hasNoMonthlySub() {

        // Returns true when no subscription history is stored; false as soon as any stored SKU
        // contains "pro_monthly".
        String beanStr = PrefsUtils.getString("subs_history_records", "");
        List<PurchaseRecord> purchaseRecords = null;
        if (!TextUtils.isEmpty(beanStr)) {
            Gson gson = new Gson();
            purchaseRecords = gson.fromJson(beanStr, new TypeToken<List<PurchaseRecord>>() {}.getType());
            for (PurchaseRecord purchaseRecord : purchaseRecords) {
                if (purchaseRecord == null) {
                    continue;
                }
                if (purchaseRecord.getSku().contains("pro_monthly")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Holder class: INSTANCE is created once, when the class is first loaded by getInstance(), and
     * the JVM's class initialization guarantees one instance across threads.
     */
    private static class InstanceHolder {
        private static final PurchaseManager INSTANCE = new PurchaseManager();

        public static PurchaseManager getShared() {
            return INSTANCE;
        }
    }
}
