/*
 * Turns Play Billing purchase lists into the stored VIP state and answers VIP queries from it. The
 * check methods write a valid record, the ever-subscribed flag and the DownloadStateManager VIP
 * state. getValidSubsRecord reads the record back and applies the stored expiry time, and every
 * VIP query goes through it. The confirmed flag lives only in memory, so isVipConfirmed is false
 * after each process start until a check method succeeds.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.google.gson.Gson;

import java.util.List;

import app.entitlement.DownloadStateManager;
import app.util2.PrefsUtils;

/**
 * Decides who is VIP from Play Billing's answers. A purchased Pro subscription or the permanent Pro
 * product makes the user VIP; a subscription whose known expiry time ("pro_vip_expire_time") has
 * passed does not. The state lives in the settings "pro_vip_valid_subs_sku" (the valid record) and
 * "pro_vip_expire_time".
 */
public final class PurchaseUtils {
    public static final String KEY_VALID_SUBS = "pro_vip_valid_subs_sku";
    public static final String KEY_EXPIRE_TIME = "pro_vip_expire_time";
    public static final String KEY_EVER_SUBS = "pro_vip_ever_subs";
    public static final String PERMANENT_SKU = "filmorago_pro_permanently_a";
    /**
     * Set when a check finds a qualifying purchase in this process; never reset.
     */
    private static volatile boolean confirmed;

    private PurchaseUtils() {
    }

    /** "week", "monthly", "quarter", "annual" or "permanent" for a Pro product id, else "". */
    public static String getProductType(String sku) {
        if (TextUtils.isEmpty(sku)) return "";
        // Substring checks, tested in this order; the permanent product must match exactly.
        if (sku.contains("pro_week")) return "week";
        if (sku.contains("pro_monthly")) return "monthly";
        if (sku.contains("pro_quarter")) return "quarter";
        if (sku.contains("pro_annual")) return "annual";
        if (sku.equals(PERMANENT_SKU)) return "permanent";
        return "";
    }

    /** 0 = none, 1 = weekly, 2 = monthly, 3 = quarterly, 4 = annual, 5 = permanent: the first Pro record's plan. */
    public static int getPurchaseVipType(List<PurchaseRecord> records) {
        // Only the first record with a Pro product decides; a list without one gives 0.
        if (records == null) return 0;
        for (PurchaseRecord record : records) {
            switch (getProductType(record.getSku())) {
                case "week": return 1;
                case "monthly": return 2;
                case "quarter": return 3;
                case "annual": return 4;
                case "permanent": return 5;
                default: break;
            }
        }
        return 0;
    }

    /** Play's current purchases: a purchased Pro product makes the user VIP. */
    public static void checkVipByPurchases(List<Purchase> purchases) {
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            // Only the first product id of each purchase is looked at; a purchase without ids
            // counts as non-Pro.
            String sku = purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
            // Pending purchases are skipped, and the first purchased Pro product wins and stops
            // the loop. When none qualifies, the stored record is left as it was.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !getProductType(sku).isEmpty()) {
                setValidRecord(PurchaseRecord.valueOf(purchase));
                confirmed = true;
                return;
            }
        }
    }

    /** Purchase history: remembers a past subscription; only the permanent product still counts as VIP. */
    public static void checkVipByHistoryRecord(List<PurchaseHistoryRecord> records) {
        if (records == null) return;
        // Scans the whole history: each permanent record overwrites the stored one, and any other
        // Pro product only sets the ever-subscribed flag.
        for (PurchaseHistoryRecord record : records) {
            String type = getProductType(record.getSkus().isEmpty() ? "" : record.getSkus().get(0));
            if ("permanent".equals(type)) {
                setValidRecord(PurchaseRecord.valueOf(record));
                confirmed = true;
            } else if (!type.isEmpty()) {
                PrefsUtils.putBoolean(KEY_EVER_SUBS, true);
            }
        }
    }

    private static void setValidRecord(PurchaseRecord record) {
        // Stored as JSON, which getValidSubsRecord parses back.
        PrefsUtils.putString(KEY_VALID_SUBS, new Gson().toJson(record));
        PrefsUtils.putBoolean(KEY_EVER_SUBS, true);
        DownloadStateManager.getInstance().setVip(true);
    }

    /** Owned in-app products become usable. */
    public static void unlockPurchasedFeatures(List<PurchaseRecord> records) {
        if (records == null) return;
        for (PurchaseRecord record : records) {
            DownloadStateManager.getInstance().addToWhitelist(DownloadStateManager.getInstance().resolveAlias(record.getSku()));
        }
    }

    /** The stored valid Pro record, or null when there is none or its subscription has expired. */
    public static PurchaseRecord getValidSubsRecord() {
        String json = PrefsUtils.getString(KEY_VALID_SUBS, "");
        if (TextUtils.isEmpty(json)) return null;
        PurchaseRecord record = new Gson().fromJson(json, PurchaseRecord.class);
        if (record == null) return null;
        long expire = PrefsUtils.getLong(KEY_EXPIRE_TIME, 0L);
        // Example: a monthly record with a stored expiry of 1000 ms, long past, gives null. An
        // expiry of 0 means unknown and keeps the record, and a permanent record is never treated
        // as expired.
        if (!"permanent".equals(getProductType(record.getSku())) && expire > 0 && expire <= System.currentTimeMillis()) {
            return null;
        }
        return record;
    }

    public static boolean isVip() {
        return getValidSubsRecord() != null;
    }

    public static boolean isPurchasedApp() {
        return isVip();
    }

    /** VIP, and Play confirmed it in this run. */
    public static boolean isVipConfirmed() {
        // Reads the stored state too, so an expired subscription is not confirmed even after a
        // successful check.
        return confirmed && isVip();
    }

    public static boolean hasEverSubsPro() {
        return PrefsUtils.getBoolean(KEY_EVER_SUBS, false);
    }
}
