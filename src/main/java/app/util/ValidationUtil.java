/*
 * Checks email format with a regular expression and checks password length and content.
 * validatePassword returns null when the password is valid, or a localized error message.
 */
package app.util;

import com.belnebex.R;

import app.util2.ColorUtils;

import java.util.regex.Pattern;

public class ValidationUtil {
    public static boolean isValidEmail(CharSequence text) {
        String emailPattern = ("^[a-z0-9A-Z]+([_\\-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        return Pattern.matches(emailPattern, text);
    }

    public static String validatePassword(CharSequence password) {
        if (password == null) {
            return ColorUtils.getString(R.string.invalid_password_length);
        }
        // The valid length runs from 6 to 20 characters, inclusive.
        int len = password.length();
        if (len < 6 || len > 20) {
            return ColorUtils.getString(R.string.invalid_password_length);
        }

        final int typeDigit = 1;
        final int typeLetter = 2;
        // Bit mask: 1 marks a digit and 2 a letter, so a valid password ends with type 3.
        int type = 0;
        for (int i = 0; i < len; ++i) {
            char ch = password.charAt(i);
            // isLetter also accepts non-ASCII letters, so "äbc123" passes.
            if (Character.isLetter(ch)) {
                type |= typeLetter;
            } else if (Character.isDigit(ch)) {
                type  |= typeDigit;
            } else {
                // The set also holds a backslash and a hyphen. Any other character, such as a
                // space, fails at once.
                String specialStr = "~!@#$%^&*()_\\-+={}";
                if (specialStr.indexOf(ch) < 0) {
                    return ColorUtils.getString(R.string.invalid_password_format);
                }
            }
        }

        // "abc123" gives type 3 and returns null, while "abcdef" gives 2 and returns the format
        // message.
        if ((type & typeDigit) != 0 && (type & typeLetter) != 0) {
            return null;
        } else {
            return ColorUtils.getString(R.string.invalid_password_format);
        }
    }

}
