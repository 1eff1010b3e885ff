/*
 * String helpers for thousands-grouped numbers and Base64.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class FormatUtils {
    public static String formatThousands(String str) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("#,###");
        // Rounds to a whole number with comma grouping, so "1234567.6" gives "1,234,568".
        // Non-numeric input throws NumberFormatException.
        return format.format(Double.parseDouble(str));
    }

    public static String base64Encode(String input) {
        try {
            byte[] encodeByte = input.getBytes("UTF-8");
            // The DEFAULT flag appends a line break to the output.
            return Base64.encodeToString(encodeByte, Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
