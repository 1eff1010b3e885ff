/*
 * Function mapping each SkuDetails to itself through FilterStore.detailsIdentity; FilterStore uses
 * it as the value mapper for its SKU-keyed product map.
 */
package app.market.filter;

import com.android.billingclient.api.SkuDetails;

import java.util.function.Function;

public final class ItemIdentity implements Function<SkuDetails, SkuDetails> {

    public static final ItemIdentity INSTANCE = new ItemIdentity();

    private ItemIdentity() {
    }

    @Override
    public SkuDetails apply(SkuDetails productDetails) {
        return FilterStore.detailsIdentity(productDetails);
    }
}
