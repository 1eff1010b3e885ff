/*
 * Builds a Gson JsonArray from the Play history records and returns it as a compact JSON string.
 */
package com.belnebex.promovie.imovieaction.iab.bean;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Turns the Play purchase history into the JSON of the "order_data" track event: one
 * {"sku", "purchase_time"} entry per record.
 */
public class PurchaseHistoryTrackBean {
    public String trans(List<PurchaseHistoryRecord> records) {
        JsonArray array = new JsonArray();
        if (records != null) {
            for (PurchaseHistoryRecord record : records) {
                JsonObject item = new JsonObject();
                // A record with no skus gives an empty string instead of an index error, and only
                // the first sku of a record is kept.
                item.addProperty("sku", record.getSkus().isEmpty() ? "" : record.getSkus().get(0));
                item.addProperty("purchase_time", record.getPurchaseTime());
                array.add(item);
            }
        }
        // For example [{"sku":"a","purchase_time":1}]. A null or empty list gives [].
        return array.toString();
    }
}
