/*
 * Holds the pop-up promotion configs fetched by PromotionJob and decides whether a page opens one.
 * init creates the list and starts a fetch whose result arrives in onPopLoaded, which replaces the
 * list. tryShowPop picks the page's config, with AB-test matches preferred, and makes sure its
 * image is downloaded to the external cache. It then checks the remaining time, the click interval
 * and count kept in preferences, and the reduced filters, and opens an activity chosen by pop
 * type. recordClick writes the click history that later checks read.
 */
package app.promo.pop;

import android.content.Context;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionLocalRecord;
import com.belnebex.promovie.imovieaction.loginpro.ghfghfg.AdviMovieActivity;
import com.belnebex.promovie.imovieaction.loginpro.loginpro.LoginproiMovieActivity;
import com.google.gson.Gson;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppContextProvider;
import app.config2.JsonUtils;
import app.core.AppContext;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.util2.PrefsUtils;
import app.toast.ToastUtils;
import net.renmetia.MovieApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PromoManager implements PromotionJob.PromotionJobCallback {
    public static final String TAG = "c";
    public List<PromotionConfig> promotions;
    /**
     * Holds the names of images whose download is running. The set is synchronized because the
     * executor task removes entries on another thread while callers add them.
     */
    private final Set<String> downloadingImages = Collections.synchronizedSet(new HashSet<String>());

    public static PromoManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean tryShowPop(Context context, int pageId) {
        // 页面配置、弹窗频率评估
        PromotionConfig config = findConfigForPage(pageId);
        if (null == config) {
            return false;
        }

        // On the first call for a page the image is not ready yet, so this returns here while the
        // download runs. When the download succeeds, a "home_page_pop_download_success" event
        // carries the page id.
        boolean isImgPrepared = prepareImage(config, pageId);
        if (!isImgPrepared) {
            return false;
        }

        if (!isPopEligible(config)) {
            return false;
        }

        openPopPage(context, config);

        return false;
    }

    public void init() {
        if (promotions == null) {
            promotions = new ArrayList<>();
        }

        PromotionJob.fetchPops(this);
    }

    /** Forgets the loaded configs; init() loads them again. */
    public void release() { promotions = null; }

    public final boolean isPopEligible(PromotionConfig config) {
        // 活动开放
        if (config.getRemaining_seconds() <= 0) {
            Logger.debug(TAG, "getCurrentRemainTimeSecs() <= 0");
            return false;
        }

        // When nothing is stored, getRecord builds a record from two zeros and the "promotion_id_"
        // key.
        PromotionLocalRecord promotionRecord = getRecord(config);
        if (promotionRecord == null) {
            Logger.debug(TAG, "promotionShowInfo == null");
            return true;
        }

        // 是否在弹窗频率限制内
        PromotionConfig.PopConfigBean pop_config = config.getPop_config();
        if (pop_config == null) {
            return false;
        }

        // Example: pop_frequency 24 gives 86,400,000 ms. A last click 10 hours ago still lies
        // inside that window, so the pop is refused until 24 hours have passed.
        int intervalInHour = pop_config.getPop_frequency();
        if (intervalInHour <= 0) {
            return false;
        }

        long intervalMills = intervalInHour * 60 * 60 * 1000L;
        if (intervalMills > (System.currentTimeMillis() - promotionRecord.getLastClickTimeStamp())) {
            return false;
        }

        // This passes while the click count does not exceed pop_times: with pop_times 3, counts 0
        // to 3 pass and 4 fails.
        int maxTimes = pop_config.getPop_times();
        int promotionClickCount = promotionRecord.getClickCount();
        if (maxTimes < promotionClickCount) {
            return false;
        }

        // 满足活跃频率等级限制，或无定向购买列表限制
        return isFrequencyUnlimited(config) || hasNoProductFilter(config);
    }

    /**
     * Returns true when there is no filter, no product list, or an empty one. applyProductFilter
     * empties the list when a listed id is among the SKUs or when the SKU list is empty.
     */
    public final boolean hasNoProductFilter(PromotionConfig config) {
        PromotionConfig.FilterConfigBean filter_config = config.getFilter_config();
        if (filter_config == null) {
            return true;
        }

        List<String> product_id = filter_config.getProduct_id();
        return product_id == null || product_id.size() <= 0;
    }

    /**
     * PromotionJob.filterConfigs uses this to drop banner configs. It applies the same time and
     * filter tests as isPopEligible, but without the click history.
     */
    public boolean isConfigValid(PromotionConfig config) {
        if (config.getRemaining_seconds() <= 0) {
            Logger.debug(TAG, "getCurrentRemainTimeSecs() <= 0");
            return false;
        }

        return isFrequencyUnlimited(config) || hasNoProductFilter(config);
    }

    /**
     * Example: day_min 0, day_max 7 and count_max 10 give regions 7 and 10, so the filter is still
     * active. applyFrequencyFilter sets all four bounds to 0 when the user's count falls in range,
     * which makes this return true.
     */
    public final boolean isFrequencyUnlimited(PromotionConfig config) {
        PromotionConfig.FilterConfigBean filter_config = config.getFilter_config();
        if (filter_config == null) {
            return true;
        }

        PromotionConfig.FilterConfigBean.ActiveFrequencyBean active_frequency = filter_config.getActive_frequency();
        if (active_frequency == null) {
            return true;
        }

        int dayRegion = Math.abs(active_frequency.getDay_max() - active_frequency.getDay_min());
        int countRegion = Math.abs(active_frequency.getCount_max());
        return dayRegion == 0 || countRegion == 0;
    }

    /**
     * Returns the first config that lists the page. Because requestPops sorts by order descending,
     * the highest-order match wins. When AB-test matches exist, only they are searched.
     */
    public final PromotionConfig findConfigForPage(int pageId) {
        if (promotions == null || promotions.isEmpty()) {
            return null;
        }

        List<PromotionConfig> abTestList = getAbTestConfigs();
        Logger.debug(TAG, "checkPopABTest list = " + JsonUtils.toJson(abTestList));
        List<PromotionConfig> configs = CollectionUtils.isEmpty(abTestList) ? promotions : abTestList;
        for (PromotionConfig tmpConfig : configs) {
            List<Integer> show_pages = tmpConfig.getShow_pages();
            if (show_pages != null && show_pages.contains(pageId)) {
                return tmpConfig;
            }
        }

        return null;
    }

    @Override
    public void onBannerLoaded(boolean isSuc, ArrayList<PromotionConfig> configs) {

    }

    /**
     * A failed fetch or an empty result keeps the configs already held; otherwise the list is
     * replaced in place. The list is also created here in case release nulled it before the fetch
     * returned.
     */
    @Override
    public void onPopLoaded(boolean isSuc, ArrayList<PromotionConfig> configs) {
        if (!isSuc) {
            return;
        }

        if (promotions == null) {
            promotions = new ArrayList<>(configs.size());
        }

        if (CollectionUtils.isEmpty(configs)) {
            return;
        }

        // 更新弹窗配置
        promotions.clear();
        promotions.addAll(configs);
    }

    /**
     * Keeps configs whose order equals the AB test id, so id 3 keeps only configs with order 3. An
     * id of 0 or less yields an empty list, which findConfigForPage treats as no AB test.
     */
    public final List<PromotionConfig> getAbTestConfigs() {
        long id = TemplateConfig.getPopAbTestId();
        Logger.debug(TAG, "checkPopABTest id=" + id);
        ToastUtils.showDebug(AppContext.getInstance().getContext(), "pop abtest id =" + id);

        List<PromotionConfig> abTestList = new ArrayList<>();
        if (id > 0) {
            // check ABTest
            for (PromotionConfig tmpPromotion : promotions) {
                if (tmpPromotion == null) {
                    continue;
                }
                long order = tmpPromotion.getOrder();
                if (id == order) {
                    abTestList.add(tmpPromotion);
                }
            }
        }

        return abTestList;
    }

    /**
     * 异步下载图片，返回`false`只执行一次图片下载任务<br/><br/>
     * `true`表示下载过
     */
    public final boolean prepareImage(PromotionConfig config, final int pageId) {
        PromotionConfig.PopConfigBean pop_config = config.getPop_config();
        if (pop_config == null) {
            return false;
        }

        // The file name is the URL's last path segment, e.g. ".../pop.png" gives "pop.png". The
        // download is written under that name and renamed to "downloaded_pop.png" on success.
        // While a download of the file is running, no second one starts. Only the renamed file counts as
        // prepared, and a failed download deletes the partial file so a later call retries.
        File storageDir = AppContextProvider.getApplication().getExternalCacheDir();
        final String imgUrl = pop_config.getImg_url();
        final String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        final File imageFile = new File(storageDir, imgName);

        final String completeFileName = "downloaded_" + imgName;
        final File completeImage = new File(storageDir, completeFileName);
        if (completeImage.exists()) {
            return true;
        }
        // Set.add checks and marks in one step on the synchronized set, so two callers cannot both
        // start a task for the same name.
        if (!downloadingImages.add(imgName)) {
            return false;
        }

        // 下载图片
        Logger.info(TAG, "download image start");
        AppContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // 下载
                boolean flag = MovieApiClient.downloadFile(imgUrl, imageFile, true, (totalSize, currSize) -> {
                });

                if (flag) {
                    // 重命名
                    imageFile.renameTo(completeImage);
                    LiveEventBus.get("home_page_pop_download_success").post(pageId);
                } else {
                    imageFile.delete();
                }

                Logger.info(TAG, "download image end " + flag);
                } finally {
                    // The name is removed in finally, so even a download that throws lets a later
                    // call try again.
                    downloadingImages.remove(imgName);
                }
            }
        });

        return false;
    }

    /**
     * Uses the same naming as prepareImage. Returns the downloaded file's path once it exists, or
     * otherwise the URL unchanged.
     */
    public String resolveLocalImagePath(String imgUrl) {
        final String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        final String completeFileName = "downloaded_" + imgName;
        final File storageDir = AppContextProvider.getApplication().getExternalCacheDir();
        final File completeImage = new File(storageDir, completeFileName);

        if (completeImage.exists()) {
            return completeImage.getPath();
        } else {
            return imgUrl;
        }
    }

    public final void openPopPage(Context context, PromotionConfig config) {
        PromotionConfig.PopConfigBean pop_config = config.getPop_config();
        if (pop_config == null) {
            return;
        }

        int pop_type = pop_config.getPop_type();
        switch (pop_type) {
            case 1:
                LoginproiMovieActivity.start(context, config);
                break;
            case 2:
                AdviMovieActivity.launch(context, config);
                break;
            default:
                break;
        }
    }

    /**
     * Increments the click count and stamps the given time, then saves the record as JSON under
     * its tag. These are the values that isPopEligible's interval and count checks read back.
     */
    public void recordClick(PromotionConfig promotionConfig, long time) {
        if (promotionConfig == null)
            return;

        PromotionLocalRecord tmpCount = getRecord(promotionConfig);
        tmpCount.setClickCount(tmpCount.getClickCount() + 1);
        tmpCount.setLastClickTimeStamp(time);
        PrefsUtils.putString(tmpCount.getPromotionTag(), new Gson().toJson(tmpCount));
    }

    // 弹窗每个点击行为都视为一次
    public PromotionLocalRecord getRecord(PromotionConfig promotionConfig) {
        if (promotionConfig == null)
            return null;

        // Example: config id 12 reads "promotion_id_12". An empty stored value yields a new record
        // carrying that key.
        String clickCountKey = "promotion_id_" + promotionConfig.getId();
        String content = PrefsUtils.getString(clickCountKey, "");
        if (TextUtils.isEmpty(content)) {
            return new PromotionLocalRecord(0, 0, clickCountKey);
        } else {
            return new Gson().fromJson(content, PromotionLocalRecord.class);
        }
    }

    /**
     * Holder class: INSTANCE is built when this class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    public static class InstanceHolder {

        public final static PromoManager INSTANCE = new PromoManager();

        public static PromoManager getInstance() {
            return INSTANCE;
        }
    }
}
