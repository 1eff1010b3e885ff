/*
 * Receives the subscription lookup; the flag is true only for billing response code 0.
 */
package app.iap.subscription;

import com.android.billingclient.api.SkuDetails;
import ui.base.BaseView;

import java.util.List;

public interface SubscriptionView extends BaseView {

    void onSubscriptionResult(boolean result, List<SkuDetails> skuDetails);

}
