/*
 * Answers two questions for the text-font picker: does a string contain any character of a given
 * script, and does a font's name or path contain a keyword for that script. A single matching
 * character is enough, so mixed text such as Latin with one Thai letter counts as Thai.
 */
package app.textfont.picker;

/**
 * Tells which script a text is written in and whether a font (name or path) covers that script,
 * by the preset font families: Devanagari, CJK, Naskh Arabic and Thai.
 */
public final class LanguageChecker {

    private LanguageChecker() {
    }

    private static boolean has(String text, Character.UnicodeScript... scripts) {
        if (text == null) return false;
        // Walks the string by code point rather than by char, so characters outside the basic
        // plane, such as rarer Han ideographs stored as surrogate pairs, are classified correctly.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            Character.UnicodeScript s = Character.UnicodeScript.of(cp);
            for (Character.UnicodeScript w : scripts) if (s == w) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean named(String font, String... parts) {
        if (font == null) return false;
        // A case-insensitive substring match on the whole name or path.
        String f = font.toLowerCase();
        for (String p : parts) if (f.contains(p)) return true;
        return false;
    }

    public static boolean isHindiText(String text) { return has(text, Character.UnicodeScript.DEVANAGARI); }

    /**
     * Only kana count, so text made of Han characters alone is reported as Chinese, not Japanese.
     */
    public static boolean isJapaneseText(String text) {
        return has(text, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA);
    }

    public static boolean isKoreanText(String text) { return has(text, Character.UnicodeScript.HANGUL); }

    public static boolean isChineseText(String text) { return has(text, Character.UnicodeScript.HAN); }

    public static boolean isArabicText(String text) { return has(text, Character.UnicodeScript.ARABIC); }

    public static boolean isThaiText(String text) { return has(text, Character.UnicodeScript.THAI); }

    public static boolean isHindiFont(String font) { return named(font, "devanagari"); }

    public static boolean isJapaneseFont(String font) { return named(font, "cjk"); }

    /**
     * A font whose name contains cjk passes the Japanese, Korean and Chinese checks alike.
     */
    public static boolean isKoreanFont(String font) { return named(font, "cjk"); }

    public static boolean isChineseFont(String font) {
        return named(font, "cjk", "zcool", "mashanzheng", "longcang", "liujianmaocao");
    }

    public static boolean isArabicFont(String font) { return named(font, "arabic"); }

    public static boolean isThaiFont(String font) { return named(font, "thai"); }
}
