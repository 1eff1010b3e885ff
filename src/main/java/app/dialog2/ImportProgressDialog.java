/*
 * Non-cancelable progress dialog for resource import. The constructor sets the layout and finds
 * the cancel button and the message text, and callers then update that text with a message
 * followed by a percentage.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belnebex.R;

import app.ui.tip.BaseDialog;

import java.util.Locale;

public class ImportProgressDialog extends BaseDialog {
    public Button cancelButton;
    public TextView messageView;

    public ImportProgressDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.dialog_import_resource_progress);
        cancelButton = findViewById(R.id.pop_import_cancel);
        messageView = findViewById(R.id.pop_import_progress);
        setCancelable(false);
        // Back-key and outside-touch cancelling are off, leaving the cancel button as the way to
        // cancel.
        setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(v -> cancel());
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // After dismissing, the text is reset to "0%"; any exception from either step is
            // printed and swallowed.
            setProgressText("", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setProgressText(String message, int progress) {
        // Locale.US keeps the digits ASCII; ("Importing ", 45) shows "Importing 45%".
        messageView.setText(message + String.format(Locale.US, "%d%%", progress));
    }

    @SuppressLint("SetTextI18n")
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setProgress(String message, int progress) {
        setProgressText(message, progress);
    }
}
