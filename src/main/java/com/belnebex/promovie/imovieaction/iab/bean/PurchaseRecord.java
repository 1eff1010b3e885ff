/*
 * Converts Play billing purchases and history records into this one shape through the valueOf
 * factories. The list versions map each element in order. pastTime is never set by a factory and
 * only changes through setPastTime.
 */
package com.belnebex.promovie.imovieaction.iab.bean;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase as the app keeps it (JSON in prefs): product id, token, purchase time and, for
 * locally gained items, the time it stops being valid (pastTime, 0 = none).
 */
public class PurchaseRecord {
    public String sku;
    public String purchaseToken;
    public long purchaseTime;
    public long pastTime;

    /**
     * The base factory the others call; purchaseToken stays null and pastTime stays 0.
     */
    public static PurchaseRecord valueOf(String sku, long purchaseTime) {
        PurchaseRecord record = new PurchaseRecord();
        record.sku = sku;
        record.purchaseTime = purchaseTime;
        return record;
    }

    public static PurchaseRecord valueOf(Purchase purchase) {
        // Keeps only the first sku. A purchase with an empty sku list throws
        // IndexOutOfBoundsException.
        PurchaseRecord record = valueOf(purchase.getSkus().get(0), purchase.getPurchaseTime());
        record.purchaseToken = purchase.getPurchaseToken();
        return record;
    }

    public static PurchaseRecord valueOf(PurchaseHistoryRecord history) {
        // Same as the Purchase version: first sku only, plus the token.
        PurchaseRecord record = valueOf(history.getSkus().get(0), history.getPurchaseTime());
        record.purchaseToken = history.getPurchaseToken();
        return record;
    }

    public static List<PurchaseRecord> valueOfPurchase(List<Purchase> purchases) {
        // Returns an empty list, never null, when the input is null.
        List<PurchaseRecord> records = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) records.add(valueOf(purchase));
        }
        return records;
    }

    public static List<PurchaseRecord> valueOfHistory(List<PurchaseHistoryRecord> histories) {
        // Returns an empty list for null input, with one record per history entry otherwise.
        List<PurchaseRecord> records = new ArrayList<>();
        if (histories != null) {
            for (PurchaseHistoryRecord history : histories) records.add(valueOf(history));
        }
        return records;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public long getPastTime() {
        return pastTime;
    }

    public void setPastTime(long pastTime) {
        this.pastTime = pastTime;
    }

    @Override
    public String toString() {
        // The token is left out of the text.
        return "PurchaseRecord{sku='" + sku + "', purchaseTime=" + purchaseTime + ", pastTime=" + pastTime + '}';
    }
}
