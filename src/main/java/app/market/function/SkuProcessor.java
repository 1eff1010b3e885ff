package app.market.function;

import com.android.billingclient.api.SkuDetails;

import java.util.function.Function;

/**
 * 商品信息加载后的处理
 */
public final class SkuProcessor implements Function {

    public static final SkuProcessor INSTANCE = new SkuProcessor();

    private SkuProcessor() {
    }

    /**
     * Runs detailIdentity on the SkuDetails and returns that same instance.
     */
    @Override
    public final Object apply(final Object o) {
        SkuDetails details = (SkuDetails) o;
        MarketFunctionModel.detailIdentity(details);
        return details;
    }
}
