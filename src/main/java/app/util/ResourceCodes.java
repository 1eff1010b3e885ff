/*
 * Maps resource type names to fixed integer codes, with 0 for any name not listed.
 */
package app.util;

import android.text.TextUtils;

public final class ResourceCodes {
    public static int getFilterCode(String type) {
        int code = 0;
        // A null or empty type gives 0, the same as an unknown name.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        // The match is case-sensitive, so "filter_landscape" gives 0, unlike the case-insensitive
        // checks in getStickerOrFilterCode.
        switch (type) {
            case "internal_filter_preset":
                code = 2404;
                break;
            case "filters_cyberpunk_a":
                code = 2406;
                break;
            case "Filter_Landscape":
                code = 2405;
                break;
            case "filters_bw_a":
                code = 2407;
                break;
            case "filters_inslike_1":
                code = 2408;
                break;
            default:
                break;
        }
        return code;
    }


    public static int getStickerOrFilterCode(String type) {
        int code = 0;
        // A null type gives 0, because equalsIgnoreCase returns false for null.
        if ("sticker".equalsIgnoreCase(type)) {
            code = 1004;
        } else if ("filter".equalsIgnoreCase(type)) {
            code = 1005;
        }
        return code;
    }
}
