/*
 * Input filter that rejects any inserted text containing a surrogate or other-symbol character and
 * tells a listener.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

public class SymbolInputFilter implements InputFilter {
    public OnBlockedInputListener listener;

    public SymbolInputFilter(OnBlockedInputListener l) {
        listener = l;
    }

    public static SymbolInputFilter of(OnBlockedInputListener l) {
        return new SymbolInputFilter(l);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            int type = Character.getType(ch);
            // One such character rejects the whole inserted range by returning an empty string.
            // Returning null keeps the input unchanged.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                if (listener != null) {
                    listener.onBlocked();
                }
                return "";
            }
        }
        return null;
    }

    public interface OnBlockedInputListener {
        void onBlocked();
    }

    public void attach(EditText editText) {
        if (editText == null) {
            return;
        }
        // setFilters replaces the whole array, so the existing filters are copied and this one is
        // added last.
        InputFilter[] filters = editText.getFilters();
        if (filters == null) {
            filters = new InputFilter[]{this};
        } else {
            //append
            int len = filters.length;
            filters = Arrays.copyOf(filters, len + 1);
            filters[len] = this;
        }
        editText.setFilters(filters);
    }
}
