/*
 * A single shared Function that passes each PurchaseRecord through StoreModel.toPurchaseRecord and
 * returns that same record object.
 */
package app.market.featured;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.Function;

public final class PurchaseRecordMapper implements Function { public static final PurchaseRecordMapper instance = new PurchaseRecordMapper(); private PurchaseRecordMapper() { } @Override public final Object apply(Object obj) { PurchaseRecord purchaseRecord = (PurchaseRecord) obj; StoreModel.toPurchaseRecord(purchaseRecord); return purchaseRecord; } }
