/*
 * Static helper that groups digits with US separators; text that is not a whole long comes back
 * unchanged.
 */
package core.app.main.editor.widget;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number text for the promotion pages.
 */
public final class SelectedBelowCursorListener {
    private SelectedBelowCursorListener() {
    }

    /** A whole number with grouping separators ("1234" -> "1,234"); other text is returned as is. */
    public static String formatNumber(String number) {
        try {
            // Trims first, so " 1234 " also gives "1,234"; a null input throws
            // NullPointerException here, which the catch does not cover.
            return NumberFormat.getIntegerInstance(Locale.US).format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
