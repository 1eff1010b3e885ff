/*
 * Value mapper for Collectors.toMap in StickerManager.setPurchaseRecords: it casts the raw Object
 * to a PurchaseRecord and returns that same record, so each map value is the record itself.
 */
package app.market.item;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.Function;

/**
 * description：PurchaseRecord  ->  PurchaseRecord
 */
public final class PurchaseRecordIdentity implements Function {
    public static final PurchaseRecordIdentity INSTANCE = new PurchaseRecordIdentity();

    private PurchaseRecordIdentity() {
    }

    @Override
    public final Object apply(Object object) {
        PurchaseRecord purchaseRecord = (PurchaseRecord) object;
        StickerManager.passThrough(purchaseRecord);
        return purchaseRecord;
    }
}
