/*
 * Loads a store item's detail and turns it into a purchase state and button actions for the detail
 * screen. startLoad launches a MarketDetailJob, and its onResult callback keeps the common bean
 * and builds a MarketItemDownloader from it and the download list. It then raises trial records
 * for two limited-free features and finally reports onLoadResult through the controller. After
 * that, getPurchaseState and onPurchaseClick read the downloader, the loading flag and
 * functionMode to choose between the download, owned and purchase paths. loadSkuDetails asks
 * PurchaseManager for the details of one purchase id and reports back through onSkuDetailsResult.
 */
package app.market.detail;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseModel;
import app.billing.PurchaseManager;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.market.convert.MarketConverter;
import app.sticker.StickerManager;

import com.belnebex.promovie.applemoviemaker.ghjghjgh.featured.MarketFeaturedFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.filter.MarketFilterFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.function.MarketFunctionFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.sticker.MarketStickerFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketDetailPreviewsBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketDetailPresenter extends BaseModel<MarketDetailController> implements MarketDataSource,
    MarketDetailJob.MarketDetailCallback {

  public static final String TAG = "h";

  /**
   * Set by startLoad and cleared at the top of onResult, success or not; while it is true, further
   * startLoad calls are dropped.
   */
  public boolean requesting;
  public MarkCloudDownListBean cloudDownList;
  /**
   * Keeps its last non-null value, since onResult only replaces it with a delivered bean;
   * startLoad tells the job whether it is still null.
   */
  public MarketCommonBean commonBean;
  public boolean functionMode;

  /**
   * Null until the first successful onResult and rebuilt on each later one; a failed load leaves
   * the previous one in place. Most getters return null, 0 or false while it is null.
   */
  public MarketItemDownloader detail;
  /**
   * Starts at false and setLoading stores only primitives, so unboxing getValue() in
   * getPurchaseState and onPurchaseClick always has a value.
   */
  public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

  public void startLoad(String typeName, String onlyKey) {
    if (requesting) {
      return;
    }
    requesting = true;
    MarketDetailJob.start(this, typeName, onlyKey, commonBean == null);
  }

  public void setLoading(boolean loading) {
    loadingLiveData.setValue(loading);
  }

  public String getDescription() {
    return detail == null ? null : detail.getBean().getDesc();
  }

  public LiveData<Float> getProgress() {
    return detail == null ? null : detail.getProgress();
  }

  /**
   * Requires a common bean even though the state itself is read from detail.
   */
  public boolean isLimitedFree2() {
    if (commonBean == null) {
      return false;
    }
    return 1 == getPurchaseState();
  }

  /**
   * States: 0 means no detail, or a free item not yet downloaded; 4 means owned; 3 means not
   * downloaded while loading is true, or a non-function item in function mode; 1 means limited
   * free; 2 means any other paid item. The checks run in order, so a limited-free item that is not
   * downloaded reports 3, not 1, while loading is true.
   */
  public int getPurchaseState() {
    if (detail == null) {
      return 0;
    }
    if (detail.getBean().isFree()) {
      return detail.isDownloaded() ? 4 : 0;
    }
    Logger.debug("onLoadResult ", detail.isDownloaded()+ "");
    boolean loading = loadingLiveData.getValue();
    if (loading) {
      return detail.isDownloaded() ? 4 : 3;
    }

    // In function mode a function item counts as owned (4) whether or not it is downloaded.
    if (functionMode) {
      return detail.getBean().isFunction()? 4 :
          detail.isDownloaded() ? 4 : 3;
    }

    if (detail.getBean().isLimitedFree()) {
      return 1;
    }
    // Function items and other paid items share the same state.
    return detail.getBean().isFunction()? 2 : 2;
  }

  public MarketItemDownloader getDetail() {
    return detail;
  }

  public String getPurchaseId() {
    return detail == null ? null : detail.getBean().getAndroid_purchase_id();
  }

  public String getDetailType() {
    // Returns an empty string rather than null when nothing is loaded.
    return detail==null || detail.getBean()==null ? "" : detail.getBean().getDetailType() ;
  }

  public int getRemainingTime() {
    if (commonBean == null) {
      return 0;
    }
    return commonBean.getRemainingTimeForFree();
  }

  public String getName() {
    return detail == null ? null : detail.getBean().getName();
  }

  public boolean isPurchased() {
    if (detail == null) {
      return false;
    }
    return detail.isDownloaded();
  }

  public boolean isReady() {
    return detail != null && detail.observeExisting();
  }

  @Override
  public int getItemCount() {
    return detail == null ? 0 : detail.getBean().getPreviews().size();
  }

  public void clearLimitedFreeTime() {
    if (commonBean == null) {
      return;
    }
    commonBean.setLimitedFreeTime(-1);
  }

  /**
   * With loading true, or for a free or limited-free item, a downloaded item shows the owned
   * prompt; otherwise a download starts unless observeExisting() already reports true. Outside
   * function mode a function item goes to the purchase prompt. In function mode the item downloads
   * or shows as owned without a purchase, and any other paid item falls through to the purchase
   * prompt.
   */
  public boolean onPurchaseClick() {
    if (detail == null) {
      return false;
    }
    if (commonBean != null && commonBean.getName() != null) {
      TrackEventUtils.trackEvent("Store_Data","Store_detail_btn",
          commonBean.getId() + "-" + commonBean.getOnlyKey());
    }
    boolean loading = loadingLiveData.getValue();
    if (loading) {
      if (detail.isDownloaded()) {
        getView().showOwned();
        return false;
      }

      return detail.observeExisting() ? false : detail.startDownload();
    }
    if (detail.getBean().isFree() ||detail.getBean().isLimitedFree()) {
      if (detail.isDownloaded()) {
        getView().showOwned();
        return false;
      }

      return detail.observeExisting() ? false : detail.startDownload();
    }else if (!functionMode && detail.getBean().isFunction()){
      getView().showPurchase();
      trackPurchaseEvent() ;
      return false;
    }else if (functionMode && !detail.isDownloaded()){
      return detail.startDownload();
    }else if (functionMode && detail.isDownloaded()){
      getView().showOwned();
      return false ;
    }
    getView().showPurchase();
    trackPurchaseEvent() ;
    return false;
  }

  @Override
  public String getItemId(Object item) {
    // Non-preview items yield null; MarketPreviewViewHolder shows this value as the row title and
    // hides it when empty.
    return item instanceof MarketDetailPreviewsBean ? ((MarketDetailPreviewsBean) item).getTitle() : null;
  }

  public void recordView() {
    if (detail == null) {
      return;
    }
    DownloadStateManager.getInstance().addToWhitelist(detail.getBean().getOnlyKey());
  }

  @Override
  public String getItemName(Object item) {
    return item instanceof MarketDetailPreviewsBean ? ((MarketDetailPreviewsBean) item).getUrl() : null;
  }

  @Override
  public Object getItem(int position) {
    // position must be below getItemCount(); List.get throws IndexOutOfBoundsException otherwise.
    return detail == null ? null : detail.getBean().getPreviews().get(position);
  }


  /**
   * Chooses the event by where the detail screen is hosted: a HomeActivity context is checked
   * first, then the type of the parent fragment. Ids 17 and 18 are logged with fixed labels
   * instead of the id-key pair, and an unmatched host or type logs nothing.
   */
  public final void trackPurchaseEvent(){
    if(commonBean == null || getView() == null) return;
    if(!(getView().getValue() instanceof Fragment)) return;
    Fragment fragment = (Fragment) getView().getValue();
    if(fragment.getContext() instanceof HomeActivity ){
      if("sticker".equals( commonBean.getTypeName()) ){
        TrackEventUtils.trackEvent("Store_Data", "project_sticker_store",
            commonBean.getId() + "-" + commonBean.getOnlyKey());
      }else if("filter".equals( commonBean.getTypeName())){
        TrackEventUtils.trackEvent("Store_Data", "project_filter_store",
            "filter" +"_" + commonBean.getOnlyKey());
      }
    }else if(fragment.getParentFragment() instanceof MarketFeaturedFragment){
      if("17".equals(commonBean.getId())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_feature","remove_watermark");
      }else if("18".equals(commonBean.getId())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_feature","1080p");
      }else if("sticker".equals(commonBean.getTypeName())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_feature",
            commonBean.getId() + "-" + commonBean.getOnlyKey());
      }else if("filter".equals(commonBean.getTypeName())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_feature",
            commonBean.getId() + "-" + commonBean.getOnlyKey());
      }

    }else if(fragment.getParentFragment() instanceof MarketFunctionFragment){
      if("17".equals(commonBean.getId())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_tools","remove_watermark");
      }else if("18".equals(commonBean.getId())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_tools","1080p");
      }
    }else if(fragment.getParentFragment() instanceof MarketStickerFragment){
      if("sticker".equals(commonBean.getTypeName())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_sticker",
            commonBean.getId() + "-" + commonBean.getOnlyKey());
      }
    }else if(fragment.getParentFragment() instanceof MarketFilterFragment){
      if("filter".equals(commonBean.getTypeName())){
        TrackEventUtils.trackEvent("Store_Data","store_buy_filter",
            commonBean.getId() + "-" + commonBean.getOnlyKey());
      }
    }
  }

  @Override
  public void onResult(boolean success, MarkCloudDownListBean list, MarketCommonBean bean) {
    // Cleared before anything else so that a failed load can be retried with startLoad.
    requesting = false;
    if (bean != null) {
      commonBean = bean;
    }
    if (success) {
      MarketConverter.applyDownloadUrls(commonBean, list);
      cloudDownList = list;
      detail = new MarketItemDownloader(commonBean, cloudDownList);
      if (StickerManager.getInstance().containsSticker(commonBean.getOnlyKey())) {
        StickerManager.getInstance().cacheMarketBean(commonBean.getOnlyKey(), commonBean, cloudDownList);
      }
    }

    MarketDetailController controller = getView();
    // Without a controller the loaded state is still kept, so later getters see it.
    if (controller == null) {
      return;
    }

    if (commonBean != null) {
      if ("export_1080p_a".equals(commonBean.getOnlyKey()) && commonBean.isLimitedFree()) {
        PurchaseRecord logoTime = PurchaseRecord.valueOf(commonBean.getAndroid_purchase_id(), 0);
        // Trial end time in milliseconds: with 3600 seconds remaining, it is now plus 3,600,000.
        // The multiplication runs in int before widening to long, so the remaining time must not
        // exceed 2,147,483 seconds to fit.
        long pastTime = System.currentTimeMillis() + commonBean.getRemainingTimeForFree() * 1000;
        logoTime.setPastTime(pastTime);
        controller.onExport1080pTrial(logoTime);
      }
      if ("remove_logo_roll".equals(commonBean.getOnlyKey()) && commonBean.isLimitedFree()) {
        PurchaseRecord logoTime = PurchaseRecord.valueOf(commonBean.getAndroid_purchase_id(), 0);
        long pastTime = System.currentTimeMillis() + commonBean.getRemainingTimeForFree() * 1000;
        logoTime.setPastTime(pastTime);
        controller.onRemoveLogoTrial(logoTime);
      }
    }

    // Sent last, after any trial record, so the screen receives the trial callbacks first.
    controller.onLoadResult(success);
  }

  public void loadSkuDetails(String purchaseId) {
    if (TextUtils.isEmpty(purchaseId)) {
      MarketDetailController controller = getView();
      if (controller != null) {
        controller.onSkuDetailsResult(false, null);
      }
      return;
    }

    List<String> skuList = new ArrayList<>();
    skuList.add(purchaseId);
    PurchaseManager.getInstance().queryInAppDetails(skuList, (billingResult, skuDetailsList) -> {
      // The query answers asynchronously, so the controller is fetched again here and the result
      // is dropped if none is present.
      MarketDetailController controller = getView();
      if (controller == null) {
        return;
      }

      // Response code 0 is the billing library's OK code; any other code is reported as a failure
      // with a null list.
      if (billingResult.getResponseCode() == 0) {
        Logger.debug(TAG, "SkuDetails = " + skuDetailsList);
        controller.onSkuDetailsResult(true, skuDetailsList);
      } else {
        controller.onSkuDetailsResult(false, null);
      }
    });
  }

  /**
   * Changes how getPurchaseState and onPurchaseClick treat paid and function items from their next
   * call on.
   */
  public void setFunctionMode(boolean functionMode) {
    this.functionMode = functionMode;
  }

}
