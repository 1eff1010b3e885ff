/*
 * A dialog anchored to the bottom that holds one EditText. Edits and dismissal go to an optional
 * listener, and setText() fills the field silently by detaching that listener while it writes.
 */
package lib.app.main.editor.edit.text;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

/** Single-field text editor for a template's text clip: every change is reported as typed. */
public class TextEditDialog extends Dialog {
    public final EditText editText;
    public TextEditListener listener;

    public TextEditDialog(Context context, String hint) {
        super(context);
        editText = new EditText(context);
        editText.setHint(hint);
        setContentView(editText);
        getWindow().setGravity(Gravity.BOTTOM);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after each change with the full current text, not the changed part.
                if (listener != null) listener.onTextChanged(s.toString());
            }
        });
        setOnDismissListener(d -> {
            if (listener != null) listener.onDismiss();
        });
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    /** Fills the field without reporting it as an edit. */
    public void setText(String text) {
        TextEditListener l = listener;
        // While the listener is cleared, afterTextChanged skips its report; the saved listener,
        // even a null one, is put back afterwards.
        listener = null;
        editText.setText(text);
        // Puts the cursor after the last character, for example at 5 for "Hello".
        editText.setSelection(editText.length());
        listener = l;
    }

    public interface TextEditListener {
        void onTextChanged(String text);

        void onDismiss();
    }
}
