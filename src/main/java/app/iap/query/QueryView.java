/*
 * Receives QueryPresenter's three SKU lookups; the flag is true only for billing response code 0,
 * and the list comes either way.
 */
package app.iap.query;

import com.android.billingclient.api.SkuDetails;
import ui.base.BaseView;

import java.util.List;

public interface QueryView extends BaseView {

    void onFirstQueryResult(boolean result, List<SkuDetails> skuDetails);

    void onSecondQueryResult(boolean result, List<SkuDetails> skuDetails);

    void onThirdQueryResult(boolean result, List<SkuDetails> skuDetails);

}
