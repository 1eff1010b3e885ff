package app.market.function;

import com.android.billingclient.api.SkuDetails;

import java.util.function.BinaryOperator;

/**
 * 商品信息合并
 */
public final class SkuMerger implements BinaryOperator {

    public static final SkuMerger INSTANCE = new SkuMerger();

    private SkuMerger() {
    }

    /**
     * Merge function: it always returns the first SkuDetails after keepFirstDetail has seen both.
     */
    @Override
    public final Object apply(final Object o, final Object o2) {
        SkuDetails details = (SkuDetails) o;
        SkuDetails details2 = (SkuDetails) o2;
        MarketFunctionModel.keepFirstDetail(details, details2);
        return details;
    }
}
