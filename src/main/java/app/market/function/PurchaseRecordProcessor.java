/*
 * Single-instance mapping function that hands each PurchaseRecord to
 * MarketFunctionModel.recordIdentity and returns the very same record object.
 */
package app.market.function;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.Function;

/**
 * 订单加载到后处理
 */
public final class PurchaseRecordProcessor implements Function {

    public static final PurchaseRecordProcessor INSTANCE = new PurchaseRecordProcessor();

    private PurchaseRecordProcessor() {
    }

    @Override
    public final Object apply(final Object o) {
        PurchaseRecord res = (PurchaseRecord) o;
        MarketFunctionModel.recordIdentity(res);
        return res;
    }
}
