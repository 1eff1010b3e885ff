/*
 * Merge function for Collectors.toMap in StickerManager.setPurchaseRecords. When two purchase
 * records share a SKU it keeps the first one and drops the second, so toMap does not throw
 * IllegalStateException on the duplicate key.
 */
package app.market.item;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.BinaryOperator;

/**
 * description：( PurchaseRecord, PurchaseRecord ) -> PurchaseRecord
 */
public final class PurchaseRecordMerger implements BinaryOperator {
    public static final PurchaseRecordMerger INSTANCE = new PurchaseRecordMerger();

    private PurchaseRecordMerger() {
    }

    @Override
    public final Object apply(Object object, Object object2) {
        PurchaseRecord purchaseRecord = (PurchaseRecord) object;
        PurchaseRecord purchaseRecord2 = (PurchaseRecord) object2;
        StickerManager.mergePurchase(purchaseRecord, purchaseRecord2);
        return purchaseRecord;
    }
}
