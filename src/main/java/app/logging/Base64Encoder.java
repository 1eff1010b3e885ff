/*
 * Converts between bytes and standard-alphabet Base64 text using java.util.Base64.
 */
package app.logging;

import java.util.Base64;

/** Base64 text of the stored config file. */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The bytes of a Base64 text, or null when it is null or not valid Base64. */
    public static byte[] decode(String text) {
        if (text == null) return null;
        try {
            // trim removes surrounding whitespace such as a trailing newline, which the basic
            // decoder would reject.
            return Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
