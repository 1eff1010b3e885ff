/*
 * Gets the check-in SKU lookup; the flag is true only for response code 0.
 */
package app.punchin;

import com.android.billingclient.api.SkuDetails;
import ui.base.BaseView;

import java.util.List;

public interface PunchView extends BaseView {

    void onPunchQueryResult(boolean result, List<SkuDetails> skuDetails);

}
