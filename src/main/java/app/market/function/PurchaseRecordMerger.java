/*
 * Single-instance merge function for PurchaseRecord pairs. It passes both records to
 * MarketFunctionModel.keepFirstRecord and always returns the first one as the merged value.
 */
package app.market.function;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.BinaryOperator;

/**
 * 订单加载到后处理
 */
public final class PurchaseRecordMerger implements BinaryOperator {

    public static final PurchaseRecordMerger INSTANCE = new PurchaseRecordMerger();

    private PurchaseRecordMerger() {
    }

    @Override
    public final Object apply(final Object o, final Object o2) {
        PurchaseRecord res = (PurchaseRecord) o;
        PurchaseRecord res2 = (PurchaseRecord) o2;
        MarketFunctionModel.keepFirstRecord(res, res2);
        return res;
    }
}
