/*
 * A full-width dialog anchored to the bottom with one EditText whose text is passed to an
 * InputListener. The commit button and any editor action both report the text, hide the keyboard
 * and dismiss, and every dismiss also calls the listener's onDismiss. The keyboard opens 100 ms
 * after the window gains focus, and losing focus hides it and dismisses the dialog.
 */
package text.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.R;

import app.toast.ToastUtils;
import app.util.SymbolInputFilter;

/**
 * 底部文本输入对话框
 */
public class TextInputDialog extends Dialog implements TextView.OnEditorActionListener, View.OnKeyListener {

    public EditText editText;
    public ImageView commitButton;
    public InputListener listener;
    public InputMethodManager inputMethodManager;

    public TextInputDialog(Context context, View view) {
        super(context, R.style.TimeSelectorDialogStyle);
        setContentView(R.layout.dialog_edit_input);
        editText = findViewById(R.id.editText1);
        commitButton = findViewById(R.id.image_commit);
        setupWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The later call wins, so a touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);

        SymbolInputFilter.of(() -> ToastUtils.showShort(context, "不支持输入Emoji表情符号")).attach(editText); //限制输入表情
        //其他初始化
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The text is reported before hideKeyboard clears focus and before dismiss removes the
        // window.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTextSubmitted(editText.getText().toString());
                }
                hideKeyboard(editText);
                dismiss();
            }
        });
        editText.setOnKeyListener(this);
        editText.setOnEditorActionListener(this);
    }

    /**
     * onDismiss runs on each call rather than once per showing, so one close can reach the
     * listener more than once, for example a submit followed by focus loss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Every action id, including a plain enter, counts as submit. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (listener != null) {
            listener.onTextSubmitted(editText.getText().toString());
        }
        hideKeyboard(editText);
        dismiss();
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // No key action is checked, so both the press and the release of the back key reach this
        // branch. Back is consumed only while the EditText has key focus.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            hideKeyboard(editText);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus gain with no window also takes the else branch and closes the dialog.
        if (hasFocus && null != getWindow()) {
            // The keyboard request is posted to the decor view 100 ms later instead of being made
            // at once.
            getWindow().getDecorView().postDelayed(() -> showKeyboard(editText), 100);
        } else {
            hideKeyboard(editText);
            dismiss();
        }
    }

    @Override
    public void show() {
        // Focus is requested before the window appears, so the EditText already has focus when the
        // keyboard is requested.
        editText.requestFocus();
        super.show();
    }

    public final void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Places the caret after the last character of the new text.
            editText.setSelection(editText.getText().length());
        }
    }

    public void setSelectAll(boolean value) {
        if (editText != null) {
            // Applies only to later focus gains, so it should be set before show.
            editText.setSelectAllOnFocus(value);
        }
    }

    public final void showKeyboard(EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void hideKeyboard(EditText editText) {
        if (null != editText) {
            // HIDE_NOT_ALWAYS leaves a keyboard open that the user opened explicitly; focus is
            // then cleared from the field.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editText.clearFocus();
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onTextSubmitted(String text);

        void onDismiss();
    }
}
