/*
 * Function mapping each PurchaseRecord to itself through FilterStore.recordIdentity; FilterStore
 * uses it as the value mapper for its SKU-keyed record map.
 */
package app.market.filter;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.Function;

public final class RecordIdentity implements Function<PurchaseRecord, PurchaseRecord> {

    public static final RecordIdentity INSTANCE = new RecordIdentity();

    private RecordIdentity() {
    }

    @Override
    public PurchaseRecord apply(PurchaseRecord record) {
        return FilterStore.recordIdentity(record);
    }
}
