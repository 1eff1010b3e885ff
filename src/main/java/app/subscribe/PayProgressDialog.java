/*
 * Shows a tip dialog for a subscription offer. The dialog is built from dialog_old_user in the
 * constructor, so its views exist before any setter runs. Callers pass the product with setInfo
 * and pick the texts with setDialogType. The action button then either copies a verify code to the
 * clipboard and starts the billing flow through PurchaseManager, or just closes the dialog. A
 * contact line in the layout is turned into two tappable links.
 */
package app.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.belnebex.R;

import app.billing.PurchaseManager;
import app.core.AppContext;
import com.android.billingclient.api.SkuDetails;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

public class PayProgressDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    public TextView tvTipTitle;
    public TextView tvTipContent;
    public AppCompatButton btnAction;
    public SkuDetails info;
    public TextView tvContractUs;

    public static final int OLD_USER_TYPE = 1;
    public static final int NOT_OLD_USER_TYPE = 3;

    public int dialogType;


    public PayProgressDialog(@NonNull Activity context) {
        this(context, R.style.DialogStyle);
    }

    public PayProgressDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
        // A color of 0 is fully transparent, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    public void setInfo(SkuDetails info) {
        this.info = info;
    }

    /**
     * Type 1 keeps the button label from the layout, while type 3 also relabels the button. Any
     * other value leaves the layout's default texts and makes the button do nothing on click.
     */
    public void setDialogType(int type) {
        dialogType = type;

        switch (dialogType) {
            case OLD_USER_TYPE:
                tvTipTitle.setText(R.string.old_user_title);
                tvTipContent.setText(R.string.old_user_content);
                break;
            case NOT_OLD_USER_TYPE:
                tvTipTitle.setText(R.string.old_user_not_title);
                tvTipContent.setText(R.string.old_user_not_content);
                btnAction.setText(R.string.try_it_now);
                break;
        }

    }

    public void initView() {
        setContentView(R.layout.dialog_old_user);
        btnAction = findViewById(R.id.btn_user_action);
        tvTipTitle = findViewById(R.id.tv_tip_title);
        tvTipContent = findViewById(R.id.tv_tip_content);
        tvContractUs = findViewById(R.id.tv_contract_us);

        setupContractText();

        btnAction.setOnClickListener(this);
    }

    /**
     * The link ranges are fixed character offsets. Characters 0 to 6 link to the email target, and
     * character 9 to the end links to the second address. The contract_us string must therefore be
     * at least 9 characters long, or setSpan throws.
     */
    public final void setupContractText() {
        if (tvContractUs == null) {
            return;
        }

        String payHelpText = ColorUtils.getString(R.string.contract_us);

        String twitterAddr = ColorUtils.getString(R.string.twitter_addr);
        String emailTo = ColorUtils.getString(R.string.email_to);

        final SpannableString spannableString = new SpannableString(payHelpText);

        final int appFinderBegin = 0;
        // 0 -> 6 to send email
        spannableString.setSpan(new URLSpan(emailTo), appFinderBegin, appFinderBegin + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), appFinderBegin, appFinderBegin + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 9 -> end to open twitter
        spannableString.setSpan(new URLSpan(twitterAddr), appFinderBegin + 9, payHelpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), appFinderBegin + 5, payHelpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContractUs.setText(spannableString);
        // Without LinkMovementMethod, the URLSpans still render, but taps on them do not open
        // their targets.
        tvContractUs.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_action:

                // Type 1 needs a product from setInfo first; while info is still null, the click
                // is ignored and the dialog stays open.
                if (dialogType == OLD_USER_TYPE && info != null) {
                    buyWithPrice();
                } else if (dialogType == NOT_OLD_USER_TYPE) {
                    dismiss();
                }

                break;
        }
    }

    private void buyWithPrice() {
        if (info != null) {
            if (info != null) {
                // The copy happens before the billing flow starts, so the code is already on the
                // clipboard when the purchase screen opens.
                copyVerifyCode();
                PurchaseManager.getInstance().launchBillingFlow2(info, activity);
            }
        }
    }

    public final void copyVerifyCode() {

        // The clipboard service comes from the app-wide context, while the toast uses the current
        // context.
        ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData mClipData = ClipData.newPlainText("verifyCode", ColorUtils.getString(R.string.verify_code));

        // Set it as primary clip data to copy text to system clipboard
        cmb.setPrimaryClip(mClipData);

        ToastUtils.showShort(AppContext.getInstance().getCurrentContext(), ColorUtils.getString(R.string.copy_tips));
    }
}
