/*
 * A fixed-size list of 13 lowercase locale tags; Arrays.asList rejects add and remove calls.
 */
package app.config;

import java.util.Arrays;
import java.util.List;

/**
 * Lowercase language-region tags the cloud SDK accepts (the same set LayoutUtils.getLocaleTag
 * yields); any other tag is sent as "en-us".
 */
public final class AdConfig {
    public static final List<String> LOCALES = Arrays.asList("en-us", "zh-cn", "zh-tw", "de-de", "es-es",
            "fr-fr", "it-it", "ja-jp", "nl-nl", "pt-br", "ar-ae", "ko-kr", "ru-ru");
}
