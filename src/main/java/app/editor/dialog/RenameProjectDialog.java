/*
 * A modal dialog with a name field and cancel and confirm buttons. Confirm trims the text and, if
 * anything is left, hands it to the listener and closes; an empty result shows a toast and keeps
 * the dialog open.
 */
package app.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.belnebex.R;

import app.toast.ToastUtils;

public class RenameProjectDialog extends Dialog implements View.OnClickListener {
    public OnRenameListener listener;
    public EditText nameEdit;
    public TextView cancelButton;
    public TextView confirmButton;

    public interface OnRenameListener {
        void onRename(String name);
    }

    public RenameProjectDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public RenameProjectDialog(Context context, int theme) {
        super(context, theme);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background means the window adds no backdrop of its own behind
            // the layout.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        // The later call wins, so touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.rename_project);
        nameEdit = findViewById(R.id.edit_name);
        cancelButton = findViewById(R.id.btn_rename_project_cancel);
        confirmButton = findViewById(R.id.btn_rename_project);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty values are ignored, leaving the layout's own hint in place.
     */
    public void setNameHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            nameEdit.setHint(hint);
        }
    }

    /**
     * Null or empty names are ignored, so the field keeps its current text.
     */
    public void setNameText(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_rename_project:
                // Without a listener, confirm closes the dialog without checking the name.
                if (listener != null) {
                    String name = nameEdit.getText().toString().trim();
                    // Whitespace-only input such as "  " trims to empty, so the toast shows and
                    // the dialog stays open.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShort(getContext(),getContext().getResources().getString(R.string.notice_input_not_null_tip));
                        return;
                    }
                    listener.onRename(name);
                }
                dismiss();
                break;
            case R.id.btn_rename_project_cancel:
                dismiss();
                break;
        }

    }
}
