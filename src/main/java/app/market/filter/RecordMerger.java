/*
 * Merge function for FilterStore's purchase record map: when two records share a SKU,
 * keepFirstRecord returns the first, so the earlier list entry wins.
 */
package app.market.filter;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.BinaryOperator;

public final class RecordMerger implements BinaryOperator<PurchaseRecord> {

    public static final RecordMerger INSTANCE = new RecordMerger();

    private RecordMerger() {
    }

    @Override
    public PurchaseRecord apply(PurchaseRecord productDetails, PurchaseRecord productDetails2) {
        return FilterStore.keepFirstRecord(productDetails, productDetails2);
    }
}
