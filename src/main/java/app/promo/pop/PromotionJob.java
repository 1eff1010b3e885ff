/*
 * Fetches promotion configs with blocking Retrofit calls and reports them to a
 * PromotionJobCallback. fetchBanners and fetchPops start a job whose onExecute picks the request
 * by type. Each request turns an HTTP failure, empty body, server error, empty data or exception
 * into setResult(false); otherwise it processes the list and calls setResult(true, data). Banner
 * lists go through filterConfigs, which also drops configs that PromoManager.isConfigValid
 * rejects. Pop lists are only sorted and have their filters reduced, which leaves eligibility to
 * PromoManager.
 */
package app.promo.pop;

import android.util.Log;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppContextProvider;
import app.billing.PurchaseManager;
import app.config2.JsonUtils;
import app.activity.dao.ActiveDao;
import app.logging2.Logger;
import e.n.b.task.BaseJob;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

/**
 * Fetches banner or pop configs in the background. The result reaches the callback through
 * setCallback, with the list taken from result 0.
 */
public class PromotionJob extends BaseJob<PromotionJob.PromotionJobCallback> {

    private static final String TAG = "PromotionJob";

    /**
     * These action codes are also the job type that getType returns in onExecute and setCallback.
     */
    public static final int ACTION_BANNER = 110;
    public static final int ACTION_POP = 120;

    public PromotionJob(PromotionJobCallback callback, int action, Object... args) {
        super(callback, action, args);
    }

    public static void fetchBanners(PromotionJobCallback callback) {
        new PromotionJob(callback, ACTION_BANNER).start();
    }

    public static void fetchPops(PromotionJobCallback callback) {
        new PromotionJob(callback, ACTION_POP).start();
    }

    @Override
    public void onExecute() {
        switch (getType()) {
            case ACTION_BANNER:
                requestBanners();
                break;
            case ACTION_POP:
                requestPops();
                break;
        }
    }

    public final void requestBanners() {
        try {
            // execute() runs the call synchronously, and anything it throws lands in the catch
            // below.
            Response<MarkCloudBaseRes<ArrayList<PromotionConfig>>> response = NewMarketCallFactory.getInstance().getBannerConfig().execute();
            if (!response.isSuccessful()) {
                setResult(false);
                return;
            }

            MarkCloudBaseRes<ArrayList<PromotionConfig>> body = response.body();
            if (null == body) {
                setResult(false);
                return;
            }

            if (!body.isSuc()) {
                Logger.error(TAG, "reqBanner cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
                setResult(false);
                return;
            }

            ArrayList<PromotionConfig> data = body.getData();
            if (CollectionUtils.isEmpty(data)) {
                Logger.error(TAG, "reqBanner cloud suc but data is null");
                setResult(false);
                return;
            }

            Logger.debug(TAG, "BannerConfig = " + JsonUtils.toJson(data));
            filterConfigs(data);

            setResult(true, data);
        } catch (Exception e) {
            Logger.error(TAG, "reqBanner: err == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

    public final void requestPops() {
        try {
            Response<MarkCloudBaseRes<ArrayList<PromotionConfig>>> response = NewMarketCallFactory.getInstance().getPopConfig().execute();
            if (!response.isSuccessful()) {
                setResult(false);
                return;
            }

            MarkCloudBaseRes<ArrayList<PromotionConfig>> body = response.body();
            if (null == body) {
                setResult(false);
                return;
            }

            if (!body.isSuc()) {
                Logger.error(TAG, "reqPop cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
                setResult(false);
                return;
            }

            ArrayList<PromotionConfig> data = body.getData();
            if (CollectionUtils.isEmpty(data)) {
                Logger.error(TAG, "reqPop cloud suc but data is null");
                setResult(false);
                return;
            }
            // 优先级由大到小
            data.sort((e1, e2) -> Integer.compare(e2.getOrder(), e1.getOrder()));
            Logger.debug(TAG, "PopConfig = " + JsonUtils.toJson(data));
            applyFrequencyFilter(data);
            applyProductFilter(data);

            setResult(true, data);
        } catch (Exception e) {
            Logger.error(TAG, "reqPop: err == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

    /**
     * Mutates each config in place. A config without a filter or frequency bounds is left alone,
     * and one with a zero day range or zero count_max already counts as unlimited.
     */
    public final void applyFrequencyFilter(ArrayList<PromotionConfig> configs) {
        for (PromotionConfig config : configs) {
            PromotionConfig.FilterConfigBean filter_config = config.getFilter_config();
            if (filter_config == null) {
                continue;
            }
            PromotionConfig.FilterConfigBean.ActiveFrequencyBean active_frequency = filter_config.getActive_frequency();
            if (active_frequency == null) {
                continue;
            }

            int dayMax = active_frequency.getDay_max();
            int dayMin = active_frequency.getDay_min();
            // Example: day_min 0, day_max 7, count_min 3 and count_max 10 give a window from seven
            // days ago to today. A countBetween result of 5 lies within 3..10, so the bounds are
            // zeroed below, while 2 or 11 leaves them set.
            int dayRegion = Math.abs(dayMax - dayMin);
            int countMax = Math.abs(active_frequency.getCount_max());
            int countMin = Math.abs(active_frequency.getCount_min());

            if (dayRegion != 0 && countMax != 0) {
                final ActiveDao activeInfoDao = AppDatabase.getDatabase(AppContextProvider.getContext()).getActiveInfoDao();
                String oldDate = TimeUtils.getDateOffsetString(-dayRegion);
                String currentDate = TimeUtils.getDateOffsetString(0);
                int sum = activeInfoDao.countBetween(oldDate, currentDate);
                Logger.info(TAG, "oldDate:" + oldDate + " currentDate:" + currentDate + " sum:" + sum + " countMin:" + countMin + "countMax: " + countMax);
                if (sum < countMin || sum > countMax) {
                    continue;
                }

                // 符合用户活跃频率，即在弹窗时间生存范围内
                active_frequency.setCount_max(0);
                active_frequency.setCount_min(0);
                active_frequency.setDay_max(0);
                active_frequency.setDay_min(0);
            }
        }
    }

    public final void applyProductFilter(ArrayList<PromotionConfig> configs) {
        List<String> sukList = PurchaseManager.getInstance().getAllSkus();
        for (PromotionConfig config : configs) {
            PromotionConfig.FilterConfigBean filter_config = config.getFilter_config();
            if (filter_config == null) {
                continue;
            }

            List<String> product_id = filter_config.getProduct_id();
            if (product_id != null && product_id.size() > 0) {
                if (sukList != null && sukList.size() > 0) {
                    // 过滤无效subsId
                    List<String> retained = new ArrayList<>(sukList);
                    // retained becomes the SKUs that are also listed in product_id. SKUs [a, b]
                    // with product_id [b, c] leave [b], so the list is cleared; product_id [c]
                    // leaves nothing, so the filter stays.
                    boolean isRetain = retained.retainAll(product_id);
                    if (retained.size() > 0) {
                        Logger.debug(TAG, "isRetain:" + isRetain);
                        product_id.clear();
                    }
                } else {
                    Logger.debug(TAG, "sukList empty");
                    // With no SKUs at all, the product filter is cleared too, so the config counts
                    // as unfiltered.
                    product_id.clear();
                }
            }
        }
    }

    /**
     * Used for banners only. It reduces both filters, then removes configs whose time has run out
     * or whose filters both still hold.
     */
    public final void filterConfigs(ArrayList<PromotionConfig> configs) {
        if (CollectionUtils.isEmpty(configs)) {
            return;
        }
        PromoManager manager = PromoManager.getInstance();

        applyFrequencyFilter(configs);
        applyProductFilter(configs);

        Iterator<PromotionConfig> iterator = configs.iterator();
        while (iterator.hasNext()) {
            PromotionConfig config = iterator.next();
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            if (!manager.isConfigValid(config)) {
                iterator.remove();
            }
        }
    }

    /**
     * Every non-null callback set here receives this job's result at once, routed by job type,
     * with result 0 cast to the config list.
     */
    @Override
    public void setCallback(PromotionJobCallback callback) {
        super.setCallback(callback);

        if (callback == null) {
            return;
        }

        switch (getType()) {
            case ACTION_BANNER:
                // The cast relies on requestBanners and requestPops passing the ArrayList as the
                // first result value.
                callback.onBannerLoaded(isSuccess(), (ArrayList<PromotionConfig>) getResult(0));
                break;
            case ACTION_POP:
                callback.onPopLoaded(isSuccess(), (ArrayList<PromotionConfig>) getResult(0));
                break;
        }
    }

    /**
     * Both methods receive the success flag and the list. PromoManager acts only on onPopLoaded
     * and leaves onBannerLoaded empty.
     */
    public interface PromotionJobCallback {
        void onBannerLoaded(boolean isSuc, ArrayList<PromotionConfig> configs);

        void onPopLoaded(boolean isSuc, ArrayList<PromotionConfig> configs);
    }
}
