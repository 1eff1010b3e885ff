/*
 * Keeps app settings as key/value pairs in one private SharedPreferences file named by KEY_APP:
 * purchase flags, an ad type string, several ad unit IDs, an app key, a more-apps data string and
 * daily notification settings. Every method is static and opens the same file from the Context it
 * is given, so a setter and its getter are linked only by the key constant they share. Setters
 * either commit, which writes to disk before returning, or apply, which updates memory at once and
 * writes later; either way a later getter in the same process sees the new value. Getters return a
 * fixed default for keys never written.
 */
package com.c;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no instance state; all values live in the preferences file, so every caller that passes a
 * Context of this app reads and writes the same settings.
 */
public class PreferUtils {
    /**
     * Name of the single preferences file that every method opens; changing it would make all
     * values stored under the old name unreachable through this class.
     */
    private static final String KEY_APP = "KEY_APP";
    /**
     * KEY_REMOVE_ADS and KEY_PURCHASE are separate flags, so storing one never changes what the
     * other getter returns.
     */
    private static final String KEY_REMOVE_ADS = "KEY_REMOVE_ADS";
    private static final String KEY_PURCHASE = "KEY_PURCHASE";
    /**
     * The ad type is stored as a free-form string; nothing in this class checks its value.
     */
    private static final String TYPE_ADS = "TYPE_ADS";
    private static final String ID_OPEN_APP_ADMOB = "ID_OPEN_APP_ADMOB";
    private static final String ID_FULL_ADMOB = "ID_FULL_ADMOB";
    private static final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
    private static final String ID_NATIVE_ADMOB = "ID_NATIVE_ADMOB";
    private static final String ID_REWARDED_ADMOB = "ID_REWARDED_ADMOB";
    private static final String ID_FULL_FAN = "ID_FULL_FAN";
    private static final String ID_BANNER_FAN = "ID_BANNER_FAN";
    private static final String ID_NATIVE_FAN = "ID_NATIVE_FAN";
    private static final String ID_NATIVE_BANNER_FAN = "ID_NATIVE_BANNER_FAN";
    private static final String IS_OPEN_ADS = "IS_OPEN_ADS";
    private static final String IS_OPEN_IRON = "IS_OPEN_IRON";
    private static final String ID_IRON = "ID_IRON";

    /**
     * Returns false until setPurchaseRemoveAds has stored true, so a fresh install or cleared app
     * data reads as not purchased.
     */
    public static boolean isPurchaseRemoveAds(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(KEY_REMOVE_ADS, false);
    }

    public static void setPurchaseRemoveAds(Context mContext,
                                            boolean isIsPurchase) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(KEY_REMOVE_ADS, isIsPurchase);
        // commit writes to disk before returning; its boolean result is not used here.
        editor.commit();
    }

    /**
     * Reads KEY_PURCHASE, which is independent of the remove-ads flag read by isPurchaseRemoveAds.
     */
    public static boolean isPurchaseApp(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(KEY_PURCHASE, false);
    }

    public static void setPurChaseApp(Context mContext, boolean isIsPurchase) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(KEY_PURCHASE, isIsPurchase);
        editor.commit();
    }

    public static void setTypeAds(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(TYPE_ADS, idAds);
        editor.commit();
    }

    /**
     * Returns an empty string until setTypeAds has run.
     */
    public static String getTypeAds(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(TYPE_ADS, "");
    }

    public static void setIdOpenAppAdmob(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_OPEN_APP_ADMOB, idAds);
        editor.commit();
    }

    /**
     * Unlike the other ID getters, this one has a fixed non-empty default and is wrapped in
     * try/catch. Any exception, such as a NullPointerException from a null Context, is printed and
     * "" is returned. So "" comes back only on failure or when "" was stored.
     */
    public static String getIdOpenAppAdmob(Context mContext) {
        SharedPreferences sharedPre = null;
        try {
            sharedPre = mContext.getSharedPreferences(
                    KEY_APP, Context.MODE_PRIVATE);
            return sharedPre.getString(ID_OPEN_APP_ADMOB, "ca-app-pub-3940256099942544/3419835294");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setIdFullAdmob(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_FULL_ADMOB, idAds);
        editor.commit();
    }

    /**
     * Returns "" when the ID was never set, unlike getIdOpenAppAdmob, so an unset full-screen ID
     * reads as empty.
     */
    public static String getIdFullAdmob(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_FULL_ADMOB, "");
    }

    public static void setIdBannerAdmob(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_BANNER_ADMOB, idAds);
        editor.commit();
    }

    public static String getIdBannerAdmob(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_BANNER_ADMOB, "");
    }

    public static void setIdNativeAdmob(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_NATIVE_ADMOB, idAds);
        editor.commit();
    }

    public static String getIdNativeAdmob(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_NATIVE_ADMOB, "");
    }

    public static void setIdRewardedAdmob(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_REWARDED_ADMOB, idAds);
        editor.commit();
    }

    public static String getIdRewardedAdmob(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_REWARDED_ADMOB, "");
    }

    public static void setIdFullFAN(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_FULL_FAN, idAds);
        editor.commit();
    }

    /**
     * Returns "" until setIdFullFAN has stored a value; the same default applies to the other
     * ID_*_FAN getters below.
     */
    public static String getIdFullFAN(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_FULL_FAN, "");
    }

    public static void setIdBannerFAN(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_BANNER_FAN, idAds);
        editor.commit();
    }

    public static String getIdBannerFAN(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_BANNER_FAN, "");
    }

    public static void setIdNativeFAN(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_NATIVE_FAN, idAds);
        editor.commit();
    }

    public static String getIdNativeFAN(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_NATIVE_FAN, "");
    }

    public static void setIdNativeBannerFAN(Context mContext, String idAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_NATIVE_BANNER_FAN, idAds);
        editor.commit();
    }

    public static String getIdNativeBannerFAN(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_NATIVE_BANNER_FAN, "");
    }

    public static void setOpenIron(Context mContext, boolean isOpenIron) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(IS_OPEN_IRON, isOpenIron);
        // apply puts the new value in memory at once, so isOpenIron returns it right away, while
        // the disk write happens later in the background.
        editor.apply();

    }

    /**
     * Defaults to false, so the IS_OPEN_IRON flag reads as off until setOpenIron stores true.
     */
    public static boolean isOpenIron(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(IS_OPEN_IRON, false);
    }


    /**
     * The appKey argument is stored under ID_IRON, which getIdIron reads back with "" as its
     * default.
     */
    public static void setIdIron(Context mContext, String appKey) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(ID_IRON, appKey);
        editor.commit();
    }

    public static String getIdIron(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString(ID_IRON, "");
    }


    public static void setDataMoreApp(Context mContext, String appKey) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                KEY_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // This key is a string literal instead of a constant, so getDataMoreApp must keep using
        // exactly the same literal to read the value back.
        editor.putString("DATA_MORE_APP", appKey);
        editor.commit();
    }

    /**
     * Takes an Activity while the setter takes a Context; an Activity is a Context, so both open
     * the same file.
     */
    public static String getDataMoreApp(Activity mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getString("DATA_MORE_APP", "");
    }


    // NOTIFI
    public static final String NOTIFI = "NOTIFI";
    /**
     * HOUR and MINUTE are public, so other code can refer to these key names, but in this class
     * they are written only through setHour and setMinute.
     */
    public static final String HOUR = "HOUR";
    public static final String MINUTE = "MINUTE";
    public static final String CONTENT_NOTIFI_TITLE = "CONTENT_NOTIFI_TITLE";
    public static final String CONTENT_NOTIFI_TEXT = "CONTENT_NOTIFI_TEXT";
    public static final String SIZE_LIST = "SIZE_LIST";
    public static final String PACK_TRANSFER = "PACK_TRANSFER";
    public static final String CONTROL_TRANSFER_DIALOG = "CONTROL_TRANSFER_DIALOG";

    /**
     * Stores the notification on/off flag under NOTIFI; isOpenNotifi reads it with a default of
     * false.
     */
    public static void setOpenNotifi(Activity mContext, boolean isOpen) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(NOTIFI, isOpen);
        editor.apply();

    }

    public static boolean isOpenNotifi(Activity mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(NOTIFI, false);
    }


    public static void setHour(Activity mContext, int timeHour) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt(HOUR, timeHour);
        editor.apply();

    }

    /**
     * The default of 12 here and 0 in getMinute mean an unset time reads as 12:00; once setHour(…,
     * 8) is stored with no minute, the time reads as 8:00.
     */
    public static int getHour(Activity mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getInt(HOUR, 12);
    }

    /**
     * This count is stored separately from the comma-joined title and text strings, and no method
     * here derives one from the other.
     */
    public static void setSizeListContentNotifi(Activity mContext, int size) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt(SIZE_LIST, size);
        editor.apply();

    }

    public static int getSizeListContentNotifi(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        return sharedPre.getInt(SIZE_LIST, 0);
    }

    public static void setMinute(Activity mContext, int minute) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt(MINUTE, minute);
        editor.apply();

    }

    public static int getMinute(Activity mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        // Returns 0 when no minute was stored; the value is not range-checked on write or read.
        return sharedPre.getInt(MINUTE, 0);
    }

    /**
     * The whole list is stored as one string; getListContentNotifiTitle later splits it on commas,
     * so "A,B,C" comes back as three entries, and a comma inside an entry splits it in two.
     */
    public static void saveListContentNotifiTitle(Activity mContext, String contentNotifi) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(CONTENT_NOTIFI_TITLE, contentNotifi);
        editor.apply();

    }

    /**
     * Same storage scheme as the title list but under CONTENT_NOTIFI_TEXT, so titles and texts are
     * saved and read back independently.
     */
    public static void saveListContentNotifiText(Activity mContext, String contentNotifi) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(CONTENT_NOTIFI_TEXT, contentNotifi);
        editor.apply();

    }


    public static String[] getListContentNotifiTitle(Context mContext) {

        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        String valueGet = sharedPre.getString(CONTENT_NOTIFI_TITLE, "");

        // String.split drops trailing empty strings but keeps leading and inner ones: "A,B," gives
        // ["A","B"], ",A" gives ["","A"], and "A,,B" gives ["A","","B"]. When nothing was stored,
        // "" gives a one-element array [""], so the length is 1, not 0.
        String[] value = valueGet.split(",");
        return value;
    }

    public static String[] getListContentNotifiText(Context mContext) {

        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        String valueGet = sharedPre.getString(CONTENT_NOTIFI_TEXT, "");

        // Split on its own, apart from the titles, so the title and text arrays have matching
        // lengths only when both stored strings hold the same number of comma-separated entries.
        String[] value = valueGet.split(",");
        return value;
    }

    public static void setPackTransfer(Activity mContext, String pack) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // This writes under PACK_TRANSFER, the same key getPackTransfer reads, so a value stored
        // here is returned by that getter.
        editor.putString(PACK_TRANSFER, pack);
        editor.apply();

    }

    public static String getPackTransfer(Activity mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        // Returns "" when no package name was stored.
        return sharedPre.getString(PACK_TRANSFER, "");
    }

    /**
     * Writes CONTROL_TRANSFER_DIALOG, the key that isOpenDialogUpdate reads, despite the different
     * wording in the method names.
     */
    public static void setControlDialogUpdate(Activity mContext, boolean isOpen) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(CONTROL_TRANSFER_DIALOG, isOpen);
        editor.apply();

    }

    public static boolean isOpenDialogUpdate(Activity mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        // Defaults to false, so the dialog flag reads as off until setControlDialogUpdate stores
        // true.
        return sharedPre.getBoolean(CONTROL_TRANSFER_DIALOG, false);
    }


    public static void setOpenAds(Activity mContext, boolean openAds) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // apply makes the flag visible to isOpenAds at once; the disk write happens later.
        editor.putBoolean(IS_OPEN_ADS, openAds);
        editor.apply();

    }

    public static boolean isOpenAds(Context mContext) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        // The only boolean getter here whose default is true, so ads count as open until
        // setOpenAds stores false; clearing app data turns them back on.
        return sharedPre.getBoolean(IS_OPEN_ADS, true);
    }

}
