/*
 * Holds an item's translation table and resolves one text for the device locale, falling back step
 * by step.
 */
package app.market.language;

import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Locale;

/**
 * The "language" object of a market item: for each language code ("en", "zh-CN", ...) the
 * translations of the item's texts, keyed by the untranslated text.
 */
public class LocalizedText extends HashMap<String, HashMap<String, String>> {

    public ArrayMap<String, HashMap<String, String>> getLanguageMap() {
        // A shallow copy: the per-language maps inside are the same objects, so changing their
        // entries changes this table too.
        ArrayMap<String, HashMap<String, String>> map = new ArrayMap<>(size());
        map.putAll(this);
        return map;
    }

    /** The text for the device language, else its English text, else the key itself. */
    public String getValue(String key) {
        if (key == null) {
            return null;
        }
        Locale locale = Locale.getDefault();
        // Codes are tried from most to least specific; for a device set to zh and CN that is
        // "zh-CN", then "zh", then "en", and a code whose map lacks the key or holds null for it
        // is passed over.
        for (String code : new String[]{locale.getLanguage() + "-" + locale.getCountry(), locale.getLanguage(), "en"}) {
            HashMap<String, String> texts = get(code);
            if (texts != null && texts.get(key) != null) {
                return texts.get(key);
            }
        }
        return key;
    }
}
