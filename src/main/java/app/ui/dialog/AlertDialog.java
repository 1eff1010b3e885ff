/*
 * Shows a confirm-style dialog built from a title, message, two button labels, two click listeners
 * and two flags. AlertDialogBuilder stores these values, and create() hands the builder to a new
 * dialog by reference without showing it. When the dialog is first created, BaseDialog runs
 * initViews, which binds the views and copies the builder's values into them, and then
 * setListeners, which wires the close and button clicks. For each label, a non-empty string wins
 * over a resource id, and an id of 0 counts as unset. Changes made to the builder before the first
 * show are therefore still picked up.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.R;

public class AlertDialog extends BaseDialog {
    /**
     * The view fields are assigned only in initViews, so they stay null until the dialog has been
     * created by showing it.
     */
    public TextView titleView;
    public ImageView closeButton;
    public TextView contentView;
    public TextView positiveButton;
    public TextView negativeButton;

    /**
     * When null, initViews only binds views: layout texts stay as they are, the title stays
     * visible and cancelability keeps the Dialog default.
     */
    public AlertDialogBuilder builder;

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public void setListeners() {
        // The close icon dismisses without invoking either listener.
        closeButton.setOnClickListener((view -> dismiss()));
        positiveButton.setOnClickListener(view -> {
            // dismiss runs before the listener, so the listener sees an already-dismissed dialog
            // and can safely open another one.
            dismiss();
            if (builder != null && AlertDialogBuilder.getPositiveListener(builder) != null) {
                AlertDialogBuilder.getPositiveListener(builder).onClick(AlertDialog.this, BUTTON_POSITIVE);
            }
        });
        negativeButton.setOnClickListener(view -> {
            dismiss();
            if (builder != null && AlertDialogBuilder.getNegativeListener(builder) != null) {
                AlertDialogBuilder.getNegativeListener(builder).onClick(AlertDialog.this, BUTTON_NEGATIVE);
            }
        });
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        contentView = findViewById(R.id.tv_content);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        // Views are bound before this check, so setListeners can still attach clicks when no
        // builder was given.
        if (builder == null) {
            return;
        }
        // Title precedence is the string, then the resource id, and only when both are unset (null
        // or empty string and id 0) are the title and its divider hidden.
        if (!TextUtils.isEmpty(AlertDialogBuilder.getTitle(builder))) {
            titleView.setText(AlertDialogBuilder.getTitle(builder));
        } else {
            if (AlertDialogBuilder.getTitleResId(builder) != 0) {
                titleView.setText(getString(AlertDialogBuilder.getTitleResId(builder)));
            } else {
                titleView.setVisibility(View.GONE);
                findViewById(R.id.divider_line).setVisibility(View.GONE);
            }
        }
        // With no message string and a message id of 0, the content keeps whatever text the layout
        // defines.
        if (!TextUtils.isEmpty(AlertDialogBuilder.getMessage(builder))) {
            contentView.setText(AlertDialogBuilder.getMessage(builder));
        } else {
            if (AlertDialogBuilder.getMessageResId(builder) != 0){
                contentView.setText(getString(AlertDialogBuilder.getMessageResId(builder)));
            }
        }
        if (!TextUtils.isEmpty(AlertDialogBuilder.getPositiveText(builder))) {
            positiveButton.setText(AlertDialogBuilder.getPositiveText(builder));
        } else {
            if (AlertDialogBuilder.getPositiveResId(builder) != 0) {
                positiveButton.setText(getString(AlertDialogBuilder.getPositiveResId(builder)));
            }
        }
        if (!TextUtils.isEmpty(AlertDialogBuilder.getNegativeText(builder))) {
            negativeButton.setText(AlertDialogBuilder.getNegativeText(builder));
        } else {
            if (AlertDialogBuilder.getNegativeResId(builder) != 0) {
                negativeButton.setText(getString(AlertDialogBuilder.getNegativeResId(builder)));
            }
        }
        // The gray background is only applied, never reset, and it replaces the positive button's
        // layout background.
        if (AlertDialogBuilder.isPositiveGray(builder)) {
            positiveButton.setBackgroundResource(R.drawable.bg_gray_cancel_button);
        }
        // Builders default to not cancelable, so back and outside taps do nothing unless
        // setCancelable(true) was called.
        setCancelable(AlertDialogBuilder.isCancelable(builder));
    }

    /**
     * Needs contentView to be bound, so call it only after the dialog has been shown.
     */
    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setBuilder(AlertDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain every id that initViews looks up, including divider_line.
        return R.layout.dialog_confirm;
    }

    /**
     * Mutable fluent builder: each setter returns the same instance for chaining. The static
     * getters read fields directly and do not accept a null builder, which is why the dialog
     * checks for null first.
     */
    public static class AlertDialogBuilder {
        public Context context;
        public String message;
        public String title;
        public String negativeText;
        public String positiveText;
        public int titleResId;
        public int negativeResId;
        public int positiveResId;
        public int messageResId;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean positiveGray;
        public boolean cancelable = false;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets only the label resource id and the listener; a positiveText string, if present,
         * still takes precedence over this id.
         */
        public AlertDialogBuilder setPositiveButton(int positiveResId, DialogInterface.OnClickListener onClickListener) {
            this.positiveResId = positiveResId;
            this.positiveListener = onClickListener;
            return this;
        }

        public AlertDialogBuilder setTitleRes(int titleRes) {
            this.titleResId = titleRes;
            return this;
        }

        public AlertDialogBuilder setMessageRes(int messageRes) {
            this.messageResId = messageRes;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int negativeResId, DialogInterface.OnClickListener onClickListener) {
            this.negativeResId = negativeResId;
            this.negativeListener = onClickListener;
            return this;
        }

        /**
         * Changes only the label and keeps any negative listener set earlier.
         */
        public AlertDialogBuilder setNegativeButtonRes(int negativeRes) {
            this.negativeResId = negativeRes;
            return this;
        }

        public AlertDialogBuilder setPositiveGray(boolean positiveGray) {
            this.positiveGray = positiveGray;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Does not show the dialog, and the dialog keeps this builder instance, so settings
         * changed before show still apply.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

        public static DialogInterface.OnClickListener getPositiveListener(AlertDialogBuilder builder) {
            return builder.positiveListener;
        }

        public static DialogInterface.OnClickListener getNegativeListener(AlertDialogBuilder builder) {
            return builder.negativeListener;
        }

        public static String getMessage(AlertDialogBuilder builder) {
            return builder.message;
        }

        public static String getNegativeText(AlertDialogBuilder builder) {
            return builder.negativeText;
        }

        public static String getPositiveText(AlertDialogBuilder builder) {
            return builder.positiveText;
        }

        public static boolean isCancelable(AlertDialogBuilder builder) {
            return builder.cancelable;
        }

        public static boolean isPositiveGray(AlertDialogBuilder builder) {
            return builder.positiveGray;
        }

        public static int getMessageResId(AlertDialogBuilder builder) {
            return builder.messageResId;
        }

        public static int getNegativeResId(AlertDialogBuilder builder) {
            return builder.negativeResId;
        }

        public static int getPositiveResId(AlertDialogBuilder builder) {
            return builder.positiveResId;
        }

        public static String getTitle(AlertDialogBuilder builder) {
            return builder.title;
        }

        public static int getTitleResId(AlertDialogBuilder builder) {
            return builder.titleResId;
        }
    }
}
