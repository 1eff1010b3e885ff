/*
 * Loads, orders and prices the subscription products for the subscribe screen and reports results
 * to the SubscribePresenter from getView(). Loading is a chain of asynchronous billing callbacks:
 * handleSourceEntry picks the ids, setSkuIdsAndLoad resets the shared lists, and
 * queryPermanentSkus adds one-time products. loadSkuDetails then adds subscriptions, picks
 * selectedSku, orders the list in updateSkuUi and checks purchase history. Two selections coexist:
 * selectedSku drives the unit and discount maths, while skuLiveData holds the choice that
 * observers see. Price helpers turn micro-unit prices into per-week, per-month or per-quarter
 * figures truncated to two decimals.
 */
package app.subscribe;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseModel;
import app.base.EmptyObserver;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.billing.SubscriptionChecker;
import app.config2.JsonUtils;
import app.core.AppContext;
import com.c.Find;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.subscribe2.GoogleInAppEntity;
import app.subscribe2.GooglePayDao;
import app.toast.ToastUtils;
import app.util2.FeatureFlags;
import app.util2.PrefsUtils;
import app.util2.ColorUtils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.subscribe.bean.SkuBean;
import com.belnebex.promovie.imovieaction.api.MarkCloudCallback;
import com.belnebex.promovie.imovieaction.api.MarkCloudCallbackWrapper;
import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpgradePresenter extends BaseModel<SubscribePresenter> implements SubscribeListener {

    public static final String LOG_TAG = "l";

    /**
     * Set in loadUpgrades, not by selectSku; getPeriodUnit, getPriceAmount and getDiscountPercent
     * all measure against it, and each gives its empty or zero value while it is null.
     */
    public SkuDetails selectedSku;
    /**
     * Backs getSelection and is written by selectSku and updateSkuUi with setValue, which LiveData
     * only allows on the main thread.
     */
    public final MutableLiveData<SkuDetails> skuLiveData = new MutableLiveData<>();
    /**
     * Product id the server marks as preselected; updateSkuUi only looks at it in mode 1.
     */
    public String selectedSkuId;
    /**
     * The billing callbacks append to this list, so setSkuIdsAndLoad clears it before each load to
     * avoid carrying entries over from the previous one.
     */
    public List<SkuDetails> skuDetailsList = new ArrayList<>();
    public List<String> skuIds = new ArrayList<>(); // product_id
    /**
     * Only appended to, by loadUpgradeSkus, so repeated loads add further copies;
     * findUpgradeSkuFor returns the first match.
     */
    public List<SkuDetails> upgradeSkuList = new ArrayList<>();
    public int loadMode = 0; // 0 = default list, 1 = server configured list, 2 = first month free

    @Override
    public LiveData<?> getSelection() {
        return skuLiveData;
    }

    @Override
    public String getIntroPrice(Object data) {
        if (data instanceof SkuDetails) {
            return ((SkuDetails) data).getIntroductoryPrice();
        }
        return null;
    }

    @Override
    public String getProductId(Object data) {
        if (data instanceof SkuDetails) {
            return ((SkuDetails) data).getSku();
        }
        return null;
    }

    @Override
    public String getPlanCode(Object data) {
        if (data instanceof SkuDetails) {
            String productId = ((SkuDetails) data).getSku();
            if (!TextUtils.isEmpty(productId)) {
                // First match wins, so an id that contains several keywords maps to the earliest
                // one checked here. Anything unmatched, including non-SkuDetails input, gives "" rather
                // than null.
                if (productId.contains("pro_monthly")) {
                    return "pro_monthly";
                }
                if (productId.contains("pro_annual")) {
                    return "pro_annual";
                }
                if (productId.contains("pro_week")) {
                    return "pro_week";
                }
                if (productId.contains("pro_quarter")) {
                    return "pro_quarter";
                }
                if (productId.contains("filmorago_pro_permanently_a")) {
                    return "filmorago_pro_permanently_a";
                }
            }
        }
        return "";
    }

    @Override
    public String getPeriodUnit() {
        // The unit follows selectedSku, not the value in skuLiveData, so it can differ from what
        // the user picked. Any plan code outside the four listed, such as the permanent one, gives
        // an empty unit.
        if (selectedSku == null) return "";
        String planCode = getPlanCode(selectedSku);
        String unit = "";
        switch (planCode) {
            case "pro_week":
                unit = ColorUtils.getString(R.string.unit_week);
                break;
            case "pro_monthly":
                unit = ColorUtils.getString(R.string.unit_month);
                break;
            case "pro_quarter":
                unit = ColorUtils.getString(R.string.unit_quarter);
                break;
            case "pro_annual":
                unit = ColorUtils.getString(R.string.unit_year);
                break;
            default:
                break;
        }
        return unit;
    }

    @Override
    public String getDisplayPrice(Object data) {
        if (data instanceof SkuDetails) {
            return ((SkuDetails) data).getPrice();
        }
        return null;
    }

    @Override
    public String getPrice(Object data) {
        if (data instanceof SkuDetails) {
            return ((SkuDetails) data).getOriginalPrice();
        }
        return null;
    }

    /**
     * Expresses data's price per period of the selected plan. With a weekly selectedSku, a 48.00
     * annual price gives 48,000,000 / 48 micros, so 1.00. An annual or permanent selectedSku, or a
     * data plan with no conversion for it, yields 0.
     */
    @Override
    public float getPriceAmount(Object data) {
        float c = 0;
        if (selectedSku == null || data == null || !(data instanceof SkuDetails))
            return c;
        String planCode = getPlanCode(selectedSku);
        switch (planCode) {
            case "pro_week":
                c = getWeeklyEquivalentPrice((SkuDetails) data);
                break;
            case "pro_quarter":
                c = getQuarterlyEquivalentPrice((SkuDetails) data);
                break;
            case "pro_monthly":
                c = getMonthlyEquivalentPrice((SkuDetails) data);
                break;
            default:
                break;
        }
        return c;
    }

    /**
     * Compares selectedSku's price in micros with data's price per selected period. Example:
     * weekly selectedSku at 4,990,000 micros and an annual sku at 99,990,000. The weekly
     * equivalent is 2.08, about 2,080,000 micros after the multiply below. The result is
     * (4,990,000 − 2,080,000) / 4,990,000 × 100, truncated to 58. A zero equivalent, or one not
     * cheaper than the selected price, gives 0.
     */
    @Override
    public int getDiscountPercent(SkuDetails skuDetails) {
        if (selectedSku == null || skuDetails == null) {
            return 0;
        }

        float monthly = getPriceAmount(skuDetails) * 1000000;

        double skuMonthly = selectedSku.getPriceAmountMicros();

        if (monthly > 0) {
            if (skuMonthly > monthly) {
                return (int) (((skuMonthly - monthly) / skuMonthly) * 100);
            }
        }
        return 0;
    }

    /**
     * Needs an exact id match, unlike findSkuByKeyword, so ids that merely contain the keyword,
     * such as first_pro_monthly_free, are not returned.
     */
    public Object findMonthlySku() {
        if (CollectionUtils.isEmpty(skuDetailsList)) {
            return null;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            if ("pro_monthly".equals(skuDetails.getSku())) {
                return skuDetails;
            }
        }
        return null;
    }

    public void loadUpgradeInfo() {
        loadUpgradeSkus();
    }

    /**
     * The loop body does not depend on the current element. After it runs, selectedSku is the
     * first entry containing pro_week, else pro_monthly, else pro_quarter, else null. An empty
     * list, or one holding only nulls, leaves selectedSku unchanged.
     */
    public void loadUpgrades() {
        if (CollectionUtils.isEmpty(skuDetailsList)) {
            return;
        }

        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails == null) {
                continue;
            }
            SkuDetails skuDetails2 = findSkuByKeyword("pro_week");
            if (skuDetails2 == null) {
                skuDetails2 = findSkuByKeyword("pro_monthly");
                if (skuDetails2 == null) {
                    skuDetails2 = findSkuByKeyword("pro_quarter");
                }
            }
            selectedSku = skuDetails2;

        }

    }

    /**
     * Maps a weekly purchase to the pro_monthly offer and a monthly one to pro_annual. The record
     * is matched by substring and the offer by exact id; the first match in upgradeSkuList order
     * wins, and any other purchase gives null.
     */
    public SkuDetails findUpgradeSkuFor(PurchaseRecord paidRecord) {
        if (paidRecord == null || CollectionUtils.isEmpty(upgradeSkuList)) {
            return null;
        }
        for (SkuDetails skuDetails : upgradeSkuList) {
            if (skuDetails == null) {
                continue;
            }
            if (paidRecord.getSku().contains("pro_week") && skuDetails.getSku().equals("pro_monthly")) {
                return skuDetails;
            }
            if (paidRecord.getSku().contains("pro_monthly") && skuDetails.getSku().equals("pro_annual")) {
                return skuDetails;
            }
        }
        return null;
    }

    public void refresh() {
        loadSubscriptions();
    }

    public void selectSku(Object data) {
        if (data instanceof SkuDetails) {
            SkuDetails skuDetails = (SkuDetails) data;
            skuLiveData.setValue(skuDetails);
        }
    }

    @Override
    public int getCount() {
        return skuDetailsList.size();
    }

    /**
     * An empty list, or a position at or past the end, gives null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if (CollectionUtils.isEmpty(skuDetailsList)) {
            return null;
        }
        if (position < skuDetailsList.size()) {
            return skuDetailsList.get(position);
        }
        return null;
    }

    public void handleSourceEntry(String fromSource) {
        loadSkusForSource(fromSource);
    }

    /**
     * A source of from_template_study skips the server and loads only the id
     * first_pro_monthly_free in mode 2; every other source, including null, fetches the configured
     * list from the server.
     */
    public final void loadSkusForSource(String fromSource) {
        if ("from_template_study".equals(fromSource)) {
            List<String> skuId = new ArrayList<>();
            skuId.add("first_pro_monthly_free");
            setSkuIdsAndLoad(skuId, 2);
            return;
        }
        loadSkusFromServer();
    }

    /**
     * Runs as the first step of each load. Ids containing the permanent keyword are queried as
     * one-time products and appended to skuDetailsList. loadSkuDetails follows whether that query
     * succeeds or not, and also when no such ids exist; the subscription query it makes still
     * receives the full skuIds list.
     */
    public final void queryPermanentSkus() {
        ArrayList<String> skuIdList = new ArrayList<>();
        for (String skuId : skuIds) {
            if (!TextUtils.isEmpty(skuId) && skuId.contains("filmorago_pro_permanently_a")) {
                skuIdList.add(skuId);
            }
        }
        if (CollectionUtils.isEmpty(skuIdList)) {
            loadSkuDetails();
            return;
        }
        PurchaseManager.getInstance().queryInAppDetails(skuIdList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == 0 && !CollectionUtils.isEmpty(list)) {
                    skuDetailsList.addAll(list);
                }
                loadSkuDetails();
            }
        });
    }

    public final void loadSkuDetails() {
        PurchaseManager.getInstance().querySubsDetails(skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList1) {
                // On an OK response the order of steps matters: loadUpgrades picks selectedSku
                // from the combined list, updateSkuUi orders it and sets the visible selection,
                // and only then is purchase history checked.
                if (billingResult.getResponseCode() == 0) {
                    if (!CollectionUtils.isEmpty(skuDetailsList1)) {
                        skuDetailsList.addAll(skuDetailsList1);
                    }
                    loadUpgrades();
                    updateSkuUi(loadMode);
                    checkVipFromHistory();
                } else {
                    // Any failure first reports a failed purchase result. Only the
                    // service-disconnected (-1), service-timeout (-3) and service-unavailable (2)
                    // codes also reach showError; other codes go only to the log.
                    Logger.debug(LOG_TAG, "getSubs error = " + billingResult.getResponseCode());
                    notifyNotVip();

                    SubscribePresenter view = getView();
                    if (view != null) {
                        int errorCode = billingResult.getResponseCode();
                        switch (errorCode) {
                            case -1:
                            case -3:
                            case 2:
                                view.showError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                break;
                            default:
                                // do nothing
                        }

                    }
                }
            }
        });
    }

    public final void loadSubscriptions() {
        // Without a network the refresh stops at once with a toast and showProducts(false, null).
        // Otherwise subscription history is read and saved when the response is OK, and in-app
        // history is loaded next even if this query failed.
        if (!Find.isNetworkConnected(AppContext.getInstance().getContext())) {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            SubscribePresenter view = getView();
            if (view == null) return;
            view.showProducts(false, null);
            return;
        }
        PurchaseManager.getInstance().queryPurchasesAsync("subs", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == 0) {
                    saveHistory(list);
                }
                loadInAppPurchases();
            }
        });
    }

    /**
     * Fills upgradeSkuList for findUpgradeSkuFor. On failure showTip receives true and the
     * response code as text, on success false and an empty string. Nothing is reported when no
     * view is attached.
     */
    public final void loadUpgradeSkus() {
        List<String> skuIdList = new ArrayList<>();
        skuIdList.add("pro_annual");
        skuIdList.add("pro_monthly");
        PurchaseManager.getInstance().querySubsDetails(skuIdList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                SubscribePresenter view = getView();
                if (view == null) return;
                if (billingResult.getResponseCode() == 0 && !CollectionUtils.isEmpty(skuDetails)) {
                    upgradeSkuList.addAll(skuDetails);
                    view.showTip(false, "");
                } else {
                    Logger.debug(LOG_TAG, "loadUpgradeInfo error = " + billingResult.getResponseCode());
                    view.showTip(true, billingResult.getResponseCode() + "");
                }
            }
        });
    }

    public final void loadSkusFromServer() {
        // 优先从网络获取
        NewMarketCallFactory.getInstance().getSkuConfig()
                .enqueue(new MarkCloudCallbackWrapper<>(new MarkCloudCallback<ArrayList<SkuBean>>() {
                    @Override
                    public void onResponse(ArrayList<SkuBean> list) {
                        Logger.debug(LOG_TAG, "response suc: list size == 0");
                        // An empty or null reply, like a failed call, falls back to the default
                        // three ids in mode 0.
                        if (CollectionUtils.isEmpty(list)) {
                            setSkuIdsAndLoad(null, 0);
                            return;
                        }
                        // Sorting by order descending puts the highest order first, so list.get(0)
                        // below is the fallback entry. Its ids are used when no entry matches the
                        // A/B group, and its preselected id is used even when another entry's ids
                        // were taken.
                        list.sort((v1, v2) -> Integer.compare(v2.getOrder(), v1.getOrder()));

                        Logger.debug(LOG_TAG, "data --->" + JsonUtils.toJson(list));
                        List<String> abTestSkuIds = filterAbTestSkus(list);
                        if (CollectionUtils.isEmpty(abTestSkuIds)) {
                            abTestSkuIds = list.get(0).getSku_ids();
                        }
                        if (!CollectionUtils.isEmpty(abTestSkuIds)) {
                            selectedSkuId = list.get(0).getSku_id_selected();
                            setSkuIdsAndLoad(abTestSkuIds, 1);
                        } else {
                            setSkuIdsAndLoad(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.warn(LOG_TAG, "response fail: --->code=" + i + " msg=" + s);
                        setSkuIdsAndLoad(null, 0);
                    }
                }));
    }

    /**
     * Returns the ids of the first entry whose order equals the stored A/B group. A group of zero
     * or less, or no match, gives null, so the caller falls back to the top entry. When
     * FeatureFlags.isDebugMode() is true the group is also shown in a toast.
     */
    public final List<String> filterAbTestSkus(List<SkuBean> dataBeans) {
        long groupId = TemplateConfig.getAbTestOrder();
        Logger.debug(LOG_TAG, "checkAbTest orderId=" + groupId);
        if (FeatureFlags.isDebugMode()) {
            ToastUtils.showLong(AppContext.getInstance().getContext(), "checkAbTest orderId=" + groupId);
        }
        if (groupId <= 0) {
            return null;
        }
        for (SkuBean dataBean : dataBeans) {
            if (dataBean != null) {
                if (groupId == dataBean.getOrder()) {
                    return dataBean.getSku_ids();
                }
            }
        }
        return null;
    }

    /**
     * Reports showPurchaseResult(false, null); it is called on the loadSkuDetails failure path and
     * on every outcome of checkVipFromHistory.
     */
    public final void notifyNotVip() {
        SubscribePresenter view = getView();
        if (view == null) return;
        view.showPurchaseResult(false, null);
    }

    /**
     * On success showProducts can be reached twice: once here with the response status, and again
     * from consumeInAppHistory when its database writes finish.
     */
    public final void loadInAppPurchases() {
        PurchaseManager.getInstance().queryPurchasesAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                boolean loadSuc = billingResult.getResponseCode() == 0;
                if (loadSuc) {
                    consumeInAppHistory(list);
                }

                SubscribePresenter view = getView();
                if (view == null) return;
                view.showProducts(loadSuc, null);
            }
        });
    }

    /**
     * Stores the first product id of each record in the database on an io thread, then reports
     * showProducts(true, null) on the main thread. A record with no product ids, or a database
     * failure, ends in the observer's onError, and no second report is made.
     */
    public final void consumeInAppHistory(final List<PurchaseHistoryRecord> list) {
        if (list == null) return;
        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<Boolean>) emitter -> {
            GooglePayDao googlePayDao = AppDatabase.getDatabase(AppContext.getInstance().getContext()).getResourceGroupConfigDao();
            for (PurchaseHistoryRecord record : list) {
                googlePayDao.insertInApps(new GoogleInAppEntity(record.getSkus().get(0)));
            }
            emitter.onNext(true);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        SubscribePresenter view = getView();
                        if (view == null) return;
                        view.showProducts(true, null);
                    }
                });
    }

    /**
     * An empty or null history list is ignored; otherwise the converted records are handed to
     * SubscriptionChecker.
     */
    public final void saveHistory(List<PurchaseHistoryRecord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<PurchaseRecord> purchaseRecords = PurchaseRecord.valueOfHistory(list);
        new SubscriptionChecker(purchaseRecords).checkAll();
    }

    /**
     * Rebuilds skuDetailsList in the order of skuIds, dropping details whose id is not listed and
     * keeping the last one for a repeated id. With skuIds [pro_week, pro_annual] and details
     * [pro_annual, pro_monthly, pro_week], the result is [pro_week, pro_annual]. An empty or null
     * input leaves the list as it was.
     */
    public final void filterSkusByIds(List<SkuDetails> skuDetailsList1) {
        if (!CollectionUtils.isEmpty(skuDetailsList1)) {
            HashMap<String, SkuDetails> maps = new HashMap<>();
            for (SkuDetails skuDetails : skuDetailsList1) {
                if (skuDetails != null) {
                    maps.put(skuDetails.getSku(), skuDetails);
                }
            }
            List<SkuDetails> list = new ArrayList<>();
            for (String skuId : skuIds) {
                if (maps.containsKey(skuId)) {
                    list.add(maps.get(skuId));
                }
            }

            skuDetailsList.clear();
            skuDetailsList.addAll(list);
        }
    }

    /**
     * Only quarterly and annual plans convert to a monthly figure; monthly, weekly, permanent and
     * unknown plans give 0.
     */
    public final float getMonthlyEquivalentPrice(SkuDetails data) {
        if (data == null) return 0;
        float c = 0;
        String planCode = getPlanCode(data);
        switch (planCode) {
            case "pro_quarter":
                // 季度会员转化成月会员： 10.06 = 30.18 / 3
                c = getPricePerPeriod(data, 3);
                break;
            case "pro_annual":
                // 年会员转化成月会员： 3.89 = 46.68 / 12
                c = getPricePerPeriod(data, 12);
                break;
            default:
                break;
        }
        return c;
    }

    // Price (in micros) split over the given number of periods, truncated to two decimals.
    public final float getPricePerPeriod(SkuDetails data, int divider) {
        if (data == null) return 0;
        double priceAmount = data.getPriceAmountMicros();
        // A zero or negative price gives 0, which getDiscountPercent treats as no discount.
        if (priceAmount <= 0) return 0;
        double c = priceAmount / divider;
        // Truncation, not rounding: 29,990,000 micros over 4 is 7,497,500, which becomes 7.4975,
        // then 749.75, cast to 749, giving 7.49.
        return (int) (c / 1E06 * 100.0) / 100.0F;
    }

    @Override
    public String getCurrencySymbol(SkuDetails skuDetails) {
        // Removes the numeric part from the formatted price, so $1,299.99 leaves $; every
        // occurrence of that number is removed. A price with no digits makes group() in
        // extractPriceNumber throw IllegalStateException, which is caught here and gives an empty
        // string.
        String display = skuDetails.getPrice();
        try {
            String remove = extractPriceNumber(display);
            return display.replace(remove, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String extractPriceNumber(String price) {
        // At each position the alternatives are tried in order, so a grouped decimal like 1,299.99
        // is taken whole rather than as 1,299 or 1. Only the first match in the string is
        // returned.
        String price1 = "(\\d+\\,\\d+\\.\\d+)|(\\d+\\.\\d+)|(\\d+\\,\\d+)|(\\d+)";
        Pattern pp = Pattern.compile(price1);
        Matcher vm = pp.matcher(price);
        vm.find();
        return vm.group();
    }

    public final boolean hasMonthlyPurchase(List<PurchaseRecord> purchaseRecords) {
        if (CollectionUtils.isEmpty(purchaseRecords)) {
            return false;
        }
        for (PurchaseRecord record : purchaseRecords) {
            if ("pro_monthly".equals(record.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both lists are cleared before any query so the appending callbacks start from empty. A null
     * or empty id list selects the default weekly, monthly and annual ids and forces mode 0
     * whatever mode was passed. The load then continues through queryPermanentSkus.
     */
    public final void setSkuIdsAndLoad(List<String> skuIds1, int mode) {
        loadMode = mode;
        skuIds.clear();
        skuDetailsList.clear();
        if (CollectionUtils.isEmpty(skuIds1)) {
            // 三个sku都要显示
            skuIds.add("pro_week");
            skuIds.add("pro_monthly");
            skuIds.add("pro_annual");
            loadMode = 0;
        } else {
            skuIds.addAll(skuIds1);
        }
        queryPermanentSkus();
    }

    /**
     * Returns false without touching the view when both stored strings are empty. Otherwise it
     * parses each non-empty JSON list into PurchaseRecords, passes them on, and returns true.
     */
    public final boolean handleLocalHistory() {
        String inHistory = PrefsUtils.getString("in_app_history_records", "");
        String subHistory = PrefsUtils.getString("subs_history_records", "");
        if (TextUtils.isEmpty(subHistory) && TextUtils.isEmpty(inHistory)) {
            return false;
        }
        List<PurchaseRecord> records = new ArrayList<>();
        if (!TextUtils.isEmpty(inHistory)) {
            records.addAll(new Gson().fromJson(inHistory, new TypeToken<List<PurchaseRecord>>() {

            }.getType()));
        }
        if (!TextUtils.isEmpty(subHistory)) {
            records.addAll(new Gson().fromJson(subHistory, new TypeToken<List<PurchaseRecord>>() {

            }.getType()));
        }
        handlePurchaseRecords(records);
        return true;
    }

    public final void checkVipFromHistory() {
        // Stored history is enough: when it exists, no billing query is made. Otherwise the in-app
        // history is queried, the failed purchase result is reported first on every response, and
        // only an OK response has its records processed.
        boolean oldUserVip = handleLocalHistory();
        Logger.debug(LOG_TAG, "\u4ece\u7f13\u5b58\u5386\u53f2\u8bb0\u5f55\u4e2d\u5224\u65ad\u8001\u7528\u6237vip = " + oldUserVip);
        if (oldUserVip) {
            notifyNotVip();
            return;
        }
        PurchaseManager.getInstance().queryPurchasesAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                notifyNotVip();
                if (billingResult.getResponseCode() == 0) {
                    handlePurchaseRecords(PurchaseRecord.valueOfHistory(list));
                } else {
                    SubscribePresenter view = getView();
                    int errorCode = billingResult.getResponseCode();
                    switch (errorCode) {
                        case -1:
                        case -3:
                        case 2:
                            if (view != null) {
                                view.showError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                            break;
                        default:
                            // do nothing
                    }
                }
            }
        });
    }

    public final void handlePurchaseRecords(List<PurchaseRecord> purchaseRecords) {
        // The vip type is computed before the monthly check. A record with the exact id
        // pro_monthly stops the handling; otherwise only type 1 hides the loading indicator, and
        // with no view nothing happens.
        int vipType = PurchaseUtils.getPurchaseVipType(purchaseRecords);
        if (hasMonthlyPurchase(purchaseRecords)) {
            // 月度用户不要触升级
            return;
        }
        SubscribePresenter view = getView();
        if (view == null) return;
        if (vipType == 1) {
            view.hideLoading();
        }


    }

    /**
     * Splits the plan's price into weeks at four weeks per month: monthly by 4, quarterly by 12,
     * annual by 48. A weekly or unknown plan gives 0.
     */
    public final float getWeeklyEquivalentPrice(SkuDetails data) {
        if (data == null) return 0;
        float c = 0;
        String planCode = getPlanCode(data);
        switch (planCode) {
            case "pro_monthly":
                // 月会员转化成周会员
                c = getPricePerPeriod(data, 4);
                break;
            case "pro_quarter":
                // 季度会员转化成周会员
                c = getPricePerPeriod(data, 12);
                break;
            case "pro_annual":
                // 年会员转化成周会员
                c = getPricePerPeriod(data, 12 * 4);
                break;
            default:
                break;
        }
        return c;
    }

    /**
     * Only an annual plan converts, as a quarter of its price; every other plan gives 0.
     */
    public final float getQuarterlyEquivalentPrice(SkuDetails data) {
        if (data == null) return 0;
        float c = 0;
        String planCode = getPlanCode(data);
        switch (planCode) {
            case "pro_annual":
                // 年会员转化成季会员
                c = getPricePerPeriod(data, 4);
                break;
            default:
                break;
        }
        return c;
    }

    /**
     * Matches by substring and returns the first hit in list order, so pro_monthly also finds
     * first_pro_monthly_free; null entries are skipped.
     */
    public final SkuDetails findSkuByKeyword(String keyword) {
        if (!CollectionUtils.isEmpty(skuDetailsList)) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails == null) {
                    continue;
                }
                String productId = skuDetails.getSku();
                if (productId.contains(keyword)) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing on an empty list. temps is a copy, so the mode 0 loop reads the original order
     * while it overwrites positions in skuDetailsList.
     */
    public final void updateSkuUi(int mode) {
        if (!CollectionUtils.isEmpty(skuDetailsList)) {
            List<SkuDetails> temps = new ArrayList<>(skuDetailsList);
            Logger.debug(LOG_TAG, "SkuDetails ==> " + JsonUtils.toJson(temps));
            // Mode 1 keeps only the server ids, in server order, and selects the first; it then
            // switches to the entry equal to selectedSkuId when there is one.
            if (mode == 1) {
                filterSkusByIds(temps);
                skuLiveData.setValue(skuDetailsList.get(0));
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equals(selectedSkuId)) {
                        skuLiveData.setValue(skuDetails);
                        return;
                    }
                }
                return;
            }
            // Mode 0 places pro_week, pro_monthly and pro_annual at positions 0, 1 and 2, so
            // [pro_annual, pro_week, pro_monthly] becomes [pro_week, pro_monthly, pro_annual].
            // With at least three entries, the monthly one at position 1 is preselected; shorter
            // lists preselect position 0.
            if (mode == 0) {
                for (SkuDetails temp : temps) {
                    String productId = temp.getSku();
                    if (productId.equals("pro_week")) {
                        skuDetailsList.set(0, temp);
                    } else if (productId.equals("pro_monthly")) {
                        skuDetailsList.set(1, temp);
                    } else if (productId.equals("pro_annual")) {
                        skuDetailsList.set(2, temp);
                    }
                }
                if (skuDetailsList.size() >= 3) {
                    skuLiveData.setValue(skuDetailsList.get(1));
                } else {
                    skuLiveData.setValue(skuDetailsList.get(0));
                }
            } else if (mode == 2) {
                skuLiveData.setValue(skuDetailsList.get(0));
            }
        }
    }
}
