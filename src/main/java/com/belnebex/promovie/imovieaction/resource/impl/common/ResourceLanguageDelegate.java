/*
 * Loads per-language string tables for a resource folder and looks up localized text. The
 * constructor reads cfg_lang.json for the list of supported languages, then loads each
 * <language>.json as a flat string map. A failure at any step leaves the map partly or wholly
 * empty instead of throwing. getLocalizedString picks a table from the device language tag,
 * falling back to en-US and then to the first table loaded.
 */
package com.belnebex.promovie.imovieaction.resource.impl.common;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cydalin.common.gson.GsonHelper;

import app.util2.FileUtils;
import app.util.LayoutUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ResourceLanguageDelegate {
    /**
     * Keyed by language tag exactly as written in supported_lang; only tables that loaded with at
     * least one entry are stored.
     */
    public final ArrayMap<String, HashMap<String, String>> languageMap = new ArrayMap<>();

    public ResourceLanguageDelegate(String clipDir) {
        Bean bean = null;
        try {
            File cfg = new File(clipDir, "cfg_lang.json");
            bean = GsonHelper.fromJson(FileUtils.readFileToString(cfg), Bean.class);
        } catch (Exception e) {
            return;
        }

        if (null == bean) {
            return;
        }

        List<String> supportedLang = bean.getSupportedLang();
        if (null == supportedLang || supportedLang.isEmpty()) {
            return;
        }

        for (String language : supportedLang) {
            // Null and empty tags are skipped; a duplicate tag loads again and replaces the
            // earlier map.
            if (TextUtils.isEmpty(language)) {
                continue;
            }
            HashMap<String, String> data = null;
            try {
                File langFile = new File(clipDir, language + ".json");
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                data = GsonHelper.fromJson(FileUtils.readFileToString(langFile), type);
            } catch (Exception e) {
            }
            // A language file that fails to load or parses to an empty map is dropped, so lookups
            // for that language use the fallbacks.
            if (null != data && !data.isEmpty()) {
                languageMap.put(language, data);
            }
        }
    }

    public boolean isEmpty() {
        return languageMap.isEmpty();
    }

    public String getLocalizedString(String key) {
        String language;
        // Only zh-CN and ja are matched exactly; any other tag, such as zh-TW or en-GB, uses
        // en-US.
        if (LayoutUtils.getLanguageTag().equals("zh-CN")) {
            language = "zh-CN";
        } else {
            if (LayoutUtils.getLanguageTag().equals("ja")) {//日文
                language = "ja";
            } else {
                language = "en-US";
            }
        }

        // A null key, or no tables at all, returns the key itself. If the chosen language has a
        // table, its value is returned, and that value is null when the key is not in it.
        // Otherwise en-US is tried, then the first table in the ArrayMap. For example, with only
        // ja loaded and a device tag of fr, the ja string is returned.
        if (null != key && languageMap.size() > 0) {
            HashMap<String, String> map = languageMap.get(language);
            if (null != map) {
                return map.get(key);
            }
            map = languageMap.get("en-US");
            if (null == map) {
                map = languageMap.valueAt(0);
            }
            key = map.get(key);
        }
        return key;
    }

    /**
     * Gson target for cfg_lang.json.
     */
    public static class Bean {
        @SerializedName("supported_lang")
        public List<String> supportedLang;

        public void setSupportedLang(List<String> supportedLang) {
            this.supportedLang = supportedLang;
        }

        public List<String> getSupportedLang() {
            return supportedLang;
        }
    }
}
