/*
 * Reads named switches and numbers from a cached JSONObject parsed from a saved setting. The cache
 * is filled on first use or by refresh. Each getter returns its own default when its key is
 * missing or unusable.
 */
package app.pro.feature;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.PrefsUtils;

/**
 * The app's remote switches. The values are a JSON object kept in the setting
 * "remote_template_config" (written by whatever fetched the remote config); refresh() re-reads it.
 * A missing switch takes its default: features on, no paid feature given away.
 */
public final class TemplateConfig {
    public static final String PREF_KEY = "remote_template_config";
    /**
     * Null until the first read or refresh; guarded by the class lock, and replaced whole rather
     * than changed in place.
     */
    private static JSONObject values;

    private TemplateConfig() {
    }

    public static synchronized void refresh() {
        try {
            // A missing setting reads as "{}", so every getter falls back to its default.
            values = new JSONObject(PrefsUtils.getString(PREF_KEY, "{}"));
        } catch (JSONException e) {
            // Unparseable text gives an empty object instead of keeping the old values, so every
            // getter then returns its default.
            values = new JSONObject();
        }
    }

    private static synchronized JSONObject values() {
        // Lazy load: the first getter call parses the setting if refresh was never called.
        if (values == null) refresh();
        return values;
    }

    private static boolean flag(String key, boolean def) {
        // optBoolean also accepts the strings "true" and "false"; any other type falls back to
        // def.
        return values().optBoolean(key, def);
    }

    private static long number(String key, long def) {
        // optLong accepts numbers and numeric strings, dropping any fraction; anything else gives
        // def.
        return values().optLong(key, def);
    }

    /**
     * These switches default to true when the key is absent.
     */
    public static boolean isEnabled() { return flag("enabled", true); }
    public static boolean isProEnabled() { return flag("pro_enabled", true); }
    public static boolean isGuideEnabled() { return flag("guide_enabled", true); }
    public static boolean isPurchaseEnabled() { return flag("purchase_enabled", true); }
    public static boolean isSubscriptionMode() { return flag("subscription_mode", true); }
    public static boolean useNewPurchase() { return flag("new_purchase", true); }
    public static boolean isPayDialogEnabled() { return flag("pay_dialog_enabled", true); }
    public static boolean isAdEnabled() { return flag("ad_enabled", true); }
    /**
     * These default to false, so a missing key grants nothing.
     */
    public static boolean isExportAdvertEnabled() { return flag("export_advert_enabled", false); }
    public static boolean isFreeGiftEnabled() { return flag("free_gift_enabled", false); }
    public static boolean isVip() { return flag("vip", false); }
    public static boolean isPro() { return flag("pro", false); }
    public static boolean isProMode() { return flag("pro_mode", false); }
    public static boolean isVipDisabled() { return flag("vip_disabled", false); }
    public static boolean isUnlimited() { return flag("unlimited", false); }
    public static boolean skipProCheck() { return flag("skip_pro_check", false); }
    public static boolean isPremiumPageOnly() { return flag("premium_page_only", false); }
    public static boolean isDirectToPremium() { return flag("direct_premium", false); }
    public static boolean isProjectLocked() { return flag("project_locked", false); }
    public static boolean shouldHideAction() { return flag("hide_action", false); }
    public static boolean isTotalProgress() { return flag("total_progress", false); }
    public static boolean skipFpsDetection() { return flag("skip_fps_detection", false); }
    /**
     * Numeric settings default to 0.
     */
    public static long getEdition() { return number("edition", 0); }
    /**
     * The cast from long to int keeps only the low 32 bits of an out-of-range value.
     */
    public static int getWatermarkType() { return (int) number("watermark_type", 0); }
    public static long getThemeType() { return number("theme_type", 0); }
    public static long getThemeId() { return number("theme_id", 0); }
    public static long getHolidayTheme() { return number("holiday_theme", 0); }
    public static long getAdMode() { return number("ad_mode", 0); }
    public static long getStoreAdSwitch() { return number("store_ad_switch", 0); }
    public static long getLaunchTaskSwitch() { return number("launch_task_switch", 0); }
    public static long getAbVariant() { return number("ab_variant", 0); }
    public static long getAbTestOrder() { return number("ab_test_order", 0); }
    public static long getPopAbTestId() { return number("pop_ab_test_id", 0); }
    public static long getSkuOrderId() { return number("sku_order_id", 0); }
    public static long getProItemStyle() { return number("pro_item_style", 0); }

    /** JSON of the new-user rule ({"num": days}), or "" when the config has none. */
    public static String getRemoteDefJson() {
        // A value under new_user_def that is not a JSON object counts as missing.
        JSONObject def = values().optJSONObject("new_user_def");
        return def != null ? def.toString() : "";
    }
}
