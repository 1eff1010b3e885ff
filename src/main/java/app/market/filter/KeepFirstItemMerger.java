/*
 * Merge function for FilterStore's product map: when two SkuDetails share a SKU, keepFirstDetails
 * returns the first, so the earlier list entry wins.
 */
package app.market.filter;

import com.android.billingclient.api.SkuDetails;

import java.util.function.BinaryOperator;

public final class KeepFirstItemMerger implements BinaryOperator<SkuDetails> {

    public static final KeepFirstItemMerger INSTANCE = new KeepFirstItemMerger();

    private KeepFirstItemMerger() {
    }

    @Override
    public SkuDetails apply(SkuDetails productDetails, SkuDetails productDetails2) {
        return FilterStore.keepFirstDetails(productDetails, productDetails2);
    }
}
