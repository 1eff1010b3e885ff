/*
 * Callbacks the detail presenter raises through the controller: the load outcome, trial records
 * for two limited-free features, owned or purchase prompts, and SKU lookup results.
 */
package app.market.detail;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import com.android.billingclient.api.SkuDetails;
import app.base.UiState;

import java.util.List;

public interface MarketDetailView extends UiState {

  void onLoadResult(boolean success);

  void onExport1080pTrial(PurchaseRecord logoTrial);

  void onRemoveLogoTrial(PurchaseRecord remover);

  void showOwned();

  void showPurchase();

  void onSkuDetailsResult(boolean success, List<SkuDetails> skuDetails);

}
