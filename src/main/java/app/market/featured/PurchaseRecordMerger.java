/*
 * A single shared BinaryOperator that calls StoreModel.selectRecord with two PurchaseRecords and
 * always returns the first, so a reduction keeps the first object.
 */
package app.market.featured;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.function.BinaryOperator;

public final class PurchaseRecordMerger implements BinaryOperator { public static final PurchaseRecordMerger instance = new PurchaseRecordMerger(); private PurchaseRecordMerger() { } @Override public final Object apply(Object first, Object second) { PurchaseRecord purchaseRecord = (PurchaseRecord) first; StoreModel.selectRecord(purchaseRecord, (PurchaseRecord) second); return purchaseRecord; } }
