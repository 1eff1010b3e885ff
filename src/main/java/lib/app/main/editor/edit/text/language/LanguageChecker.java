/*
 * Two checks on template text: whether it contains Chinese, and whether every character exists in
 * GB2312.
 */
package lib.app.main.editor.edit.text.language;

import java.nio.charset.Charset;

/** Chinese text checks for template text: templates' fonts carry the GB2312 set only. */
public class LanguageChecker {
    public static boolean containsChinese(String text) {
        return app.textfont.picker.LanguageChecker.isChineseText(text);
    }

    public static boolean isChineseSupported(String text) {
        // A new encoder is made on every call, since encoders hold state and are not thread-safe.
        return Charset.forName("GB2312").newEncoder().canEncode(text);
    }
}
