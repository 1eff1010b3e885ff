/*
 * Maps the device's default locale to the language strings the app sends elsewhere. getLanguageTag
 * gives a short code from a fixed list, and getLocaleTag gives a lowercase language-region pair
 * with one region per language. Both fall back to English for unlisted languages. isArabic and
 * isRtl build on getLanguageTag, and the other helpers read the raw language and three-letter
 * country.
 */
package app.util;

import java.util.Locale;
import java.util.MissingResourceException;

public class LayoutUtils {

    /**
     * Arabic is the only language reported here, so other right-to-left languages fall to "en" in
     * getLanguageTag and give false.
     */
    public static boolean isArabic() {
        return "ar".equals(getLanguageTag());
    }


    /**
     * Compares only the language part of the default locale and ignores country and script. The
     * default locale is read again in each branch.
     */
    public static String getLanguageTag() {
        final String language;

        String ch=Locale.SIMPLIFIED_CHINESE.getLanguage();
        String ja=Locale.JAPANESE.getLanguage();
        String fc=Locale.FRENCH.getLanguage();
        String dg = Locale.GERMAN.getLanguage();
        String ic= Locale.ITALIAN.getLanguage();
        String es="es";
        String nl="nl";
        String pt="pt";
        String ru="ru";
        String ar="ar";
        String in="in";
        String tl="fil";
        String hi="hi";
        String ko="ko";
        String vi="vi";

        // Locale.SIMPLIFIED_CHINESE.getLanguage() is just "zh", so any Chinese locale, zh_TW
        // included, gives "zh-CN".
        if (ch.equals(Locale.getDefault().getLanguage())) {////语言
            language = "zh-CN";
        } else if (ja.equals(Locale.getDefault().getLanguage())) {
            language = "ja";
        }else if (fc.equals(Locale.getDefault().getLanguage())) {
            language = "fr";
        }else if (dg.equals(Locale.getDefault().getLanguage())) {
            language = "de";
        }else if (ic.equals(Locale.getDefault().getLanguage())) {
            language = "it";
        }else if (es.equals(Locale.getDefault().getLanguage())) {
            language = "es";
        }else if (nl.equals(Locale.getDefault().getLanguage())) {
            language = "nl";
        }else if (pt.equals(Locale.getDefault().getLanguage())) {
            language = "pt";
        }else if (ru.equals(Locale.getDefault().getLanguage())) {
            language = "ru";
        }else if (ar.equals(Locale.getDefault().getLanguage())) {
            language = "ar";
        }else if (in.equals(Locale.getDefault().getLanguage())) {
            // Java's Locale reports Indonesian under the old code "in", so the value checked and
            // returned is "in" rather than "id".
            language = "in";
        }else if (tl.equals(Locale.getDefault().getLanguage())) {
            language = "fil";
        }else if (hi.equals(Locale.getDefault().getLanguage())) {
            language = "hi";
        }else if (ko.equals(Locale.getDefault().getLanguage())) {
            language = "ko";
        }else if (vi.equals(Locale.getDefault().getLanguage())) {
            language = "vi";
        } else {
            // Any language not listed above, for example Polish, gives "en".
            language = "en";
        }

        return language;
    }

    /**
     * Returns a lowercase language-region tag with a fixed region per language, ignoring the
     * device country except for Chinese without a script; any Portuguese locale gives "pt-br".
     * Unlisted languages give "en-us".
     */
    public static String getLocaleTag() {
        final String language;
        // The locale is read once, so every branch tests the same value.
        Locale loc=Locale.getDefault();

        if (loc.getLanguage().equals(new Locale("zh").getLanguage())) {////语言
            // An explicit "Hans" script gives "zh-cn". getScript() returns "" when no script
            // is set, so a plain zh_CN locale is matched by its country instead.
            if ("Hans".equals(loc.getScript())
                    || (loc.getScript().isEmpty() && "CN".equals(loc.getCountry()))) {
                // Examples: zh_CN and zh-Hans give "zh-cn". zh_TW, zh_HK, zh-Hant and bare "zh"
                // all reach the else branch and give "zh-tw".
                language = "zh-cn";
            } else
                language = "zh-tw";
        }  else if (loc.getLanguage().equals(new Locale("de").getLanguage())) {
            language = "de-de";
        }else if (loc.getLanguage().equals(new Locale("es").getLanguage())) {
            language = "es-es";
        }else if (loc.getLanguage().equals(new Locale("fr").getLanguage())) {
            language = "fr-fr";
        }else if (loc.getLanguage().equals(new Locale("it").getLanguage())) {
            language = "it-it";
        }else if (loc.getLanguage().equals(new Locale("ja").getLanguage())) {
            language = "ja-jp";
        }else if (loc.getLanguage().equals(new Locale("nl").getLanguage())) {
            language = "nl-nl";
        }else if (loc.getLanguage().equals(new Locale("pt").getLanguage())) {
            language = "pt-br";
        }else if (loc.getLanguage().equals(new Locale("ar").getLanguage())) {
            language = "ar-ae";
        }else if (loc.getLanguage().equals(new Locale("ko").getLanguage())) {
            language = "ko-kr";
        }else if (loc.getLanguage().equals(new Locale("ru").getLanguage())) {
            language = "ru-ru";
        } else {
            language = "en-us";
        }


        return language;
    }

    /**
     * Gives a three-letter code such as "FRA" for France. getISO3Country throws
     * MissingResourceException when no such code exists, and the caller then receives "USA". A
     * locale with no country gives "".
     */
    public static String getCountryCode(){
        try{
            return  Locale.getDefault().getISO3Country();
        }catch (MissingResourceException e){
            return "USA";
        }
    }

    /**
     * Unlike getLanguageTag, this is the raw code, for example "pl", with no mapping or English
     * fallback.
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // other names callers use
    public static boolean isRtl() { return isArabic(); }
    /**
     * Gives the mapped tag such as "zh-CN", not the raw code from getSystemLanguage.
     */
    public static String getLanguage() { return getLanguageTag(); }
}
