/*
 * Sits between the detail screen and MarketDetailPresenter: each query or command the screen makes
 * is passed straight to the presenter installed by the constructor. Each callback the presenter
 * raises arrives here through the MarketDetailView methods and is forwarded to whatever getValue()
 * returns. The forwarding callbacks return without effect when getValue() is null, so results that
 * arrive then are dropped, not queued. The MarketDataSource methods expose the presenter's preview
 * list for the preview rows.
 */
package app.market.detail;

import androidx.lifecycle.LiveData;

import app.base.BaseViewModel;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class MarketDetailController extends BaseViewModel<MarketDetailView,
    MarketDetailPresenter> implements MarketDetailView, MarketDataSource {

  /**
   * The getters below call getModel() without a null check, so the presenter must be installed
   * here before any of them runs.
   */
  public MarketDetailController() {
    setModel(new MarketDetailPresenter());
  }

  /**
   * True only when the presenter already holds a common bean and computes purchase state 1, the
   * limited-free state.
   */
  public boolean isLimitedFree() {
    return getModel().isLimitedFree2();
  }

  public int getPurchaseState() {
    return getModel().getPurchaseState();
  }

  public MarketItemDownloader getDetail() {
    return getModel().getDetail();
  }

  public String getPurchaseId() {
    return getModel().getPurchaseId();
  }

  public String getDetailType() {
    return getModel().getDetailType();
  }

  public int getRemainingTime() {
    return getModel().getRemainingTime();
  }

  public String getName() {
    return getModel().getName();
  }

  public boolean isPurchased() {
    return getModel().isPurchased();
  }

  public boolean isReady() {
    return getModel().isReady();
  }

  public void clearLimitedFreeTime() {
    getModel().clearLimitedFreeTime();
  }

  /**
   * Returns true only when the presenter actually started a download; owned and purchase prompts
   * come back through showOwned and showPurchase instead.
   */
  public boolean onPurchaseClick() {
    return getModel().onPurchaseClick();
  }

  public void recordView() {
    getModel().recordView();
  }

  @Override
  public void onLoadResult(boolean success) {
    MarketDetailView value = getValue();
    if (value == null) {
      return;
    }
    value.onLoadResult(success);
  }

  @Override
  public void onExport1080pTrial(PurchaseRecord logoTrial) {
    MarketDetailView value = getValue();
    if (value == null) {
      return;
    }
    value.onExport1080pTrial(logoTrial);
  }

  public void setFunctionMode(boolean functionMode) {
    getModel().setFunctionMode(functionMode);
  }

  @Override
  public void onRemoveLogoTrial(PurchaseRecord purchase) {
    MarketDetailView value = getValue();
    if (value == null) {
      return;
    }
    value.onRemoveLogoTrial(purchase);
  }

  @Override
  public void showOwned() {
    MarketDetailView value = getValue();
    if (value == null) {
      return;
    }
    value.showOwned();
  }

  @Override
  public void showPurchase() {
    MarketDetailView value = getValue();
    if (value == null) {
      return;
    }
    value.showPurchase();
  }

  @Override
  public int getItemCount() {
    return getModel().getItemCount();
  }

  public String getDescription() {
    return getModel().getDescription();
  }

  public LiveData<Float> getProgress() {
    return getModel().getProgress();
  }

  /**
   * Yields the preview's image URL, while getItemId yields its title.
   */
  @Override
  public String getItemName(Object item) {
    return getModel().getItemName(item);
  }

  @Override
  public String getItemId(Object item) {
    return getModel().getItemId(item);
  }

  @Override
  public void onSkuDetailsResult(boolean success, List<SkuDetails> skuDetails) {
    MarketDetailView value = getValue();
    if (value == null) {
      return;
    }
    value.onSkuDetailsResult(success, skuDetails);
  }

  @Override
  public Object getItem(int position) {
    return getModel().getItem(position);
  }

  /**
   * An empty or null id is answered at once with onSkuDetailsResult(false, null).
   */
  public void loadSkuDetails(String purchaseId) {
    getModel().loadSkuDetails(purchaseId);
  }

  public void setLoading(boolean visible) {
    getModel().setLoading(visible);
  }

  /**
   * Ignored while an earlier load is still waiting for its result.
   */
  public void startLoad(String type, String onlyKey) {
    getModel().startLoad(type, onlyKey);
  }

}
