/*
 * Builds SpannableStrings in which words taken from string resources are colored, and optionally
 * clickable, inside a formatted sentence. Each method loads the word, formats the sentence
 * resource with it as an argument, finds the word with indexOf and spans that range. When the word
 * is not found, the plain text is returned.
 */
package app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import app.util2.ColorUtils;

public class StringUtils {

    public static SpannableString buildLinkSpan(@StringRes int textRedId, @StringRes int linkRedId, @ColorInt int linkColor, Runnable action) {
        String link = ColorUtils.getString(linkRedId);
        String text = ColorUtils.getFormattedString(textRedId, link);
        SpannableString spannableString = new SpannableString(text);
        // Only the first occurrence is spanned, so if the sentence contains the word before the
        // placeholder, that earlier copy gets the span. For text "Read Terms now" and link
        // "Terms", the span covers 5 to 10.
        int start = text.indexOf(link);
        if (start < 0) {
            return spannableString;
        }
        int end = start + link.length();
        if (action != null) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    action.run();
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // EXCLUSIVE_INCLUSIVE lets text later inserted at the span's end take the link color and
        // click action.
        spannableString.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString buildTwoLinkSpan(@StringRes int textResId, @StringRes int link1ResId, @StringRes int link2ResId,
                                                   @ColorInt int linkColor, Runnable action1, Runnable action2) {
        String link1 = ColorUtils.getString(link1ResId);
        String link2 = ColorUtils.getString(link2ResId);
        String text = ColorUtils.getFormattedString(textResId, link1, link2);
        SpannableString spannableString = new SpannableString(text);

        // Each link is handled on its own: a missing link leaves the other link's spans in place,
        // and if both links are the same string, both sets of spans land on its first occurrence.
        int start1 = text.indexOf(link1);
        if (start1 >= 0) {
            int end1 = start1 + link1.length();

            if (action1 != null) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        action1.run();
                    }
                }, start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            spannableString.setSpan(new ForegroundColorSpan(linkColor), start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        int start2 = text.indexOf(link2);
        if (start2 >= 0) {
            int end2 = start2 + link2.length();

            if (action2 != null) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        action2.run();
                    }
                }, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            spannableString.setSpan(new ForegroundColorSpan(linkColor), start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    public static SpannableString buildColorSpan(@StringRes int textResId, @StringRes int colorResId, @ColorInt int color) {
        String link = ColorUtils.getString(colorResId);
        String text = ColorUtils.getFormattedString(textResId, link);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        int start = text.indexOf(link);
        // end is computed even when start is -1, but it is only used when start is at least 0;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        int end = start + link.length();

        SpannableString spannableString = new SpannableString(text);
        if (start >= 0)
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
