/*
 * Consent dialog that shows formatted text with two embedded tappable links plus agree and
 * disagree buttons, forwarding every tap to one PrivacyListener. initContent inflates the layout
 * and finds the views that initParams and initListeners use, so it must run before them. The
 * listener is read without a null check in every callback, so setListener must be called before
 * the dialog can receive taps.
 */
package app.ui.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.R;

import app.dialog2.BaseDialog;
import app.util2.ColorUtils;

public class PrivacyDialog extends BaseDialog {
    public PrivacyListener listener;
    public Button disagreeButton;
    public Button agreeButton;
    public TextView contentView;

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    public void initParams() {
        String link1 = ColorUtils.getString(R.string.privacy_content_link_1);
        String link2 = ColorUtils.getString(R.string.privacy_content_link_2);

        // The link texts are inserted as format arguments, and lastIndexOf then finds where they
        // landed. If a link text also appears earlier in the copy, only its last occurrence
        // becomes a link.
        String content = ColorUtils.getFormattedString(R.string.privacy_content, link1, link2);
        int index1 = content.lastIndexOf(link1);
        int index2 = content.lastIndexOf(link2);

        SpannableString spannableString = new SpannableString(content);

        // Overriding updateDrawState without calling super drops the default link styling, so only
        // the underline removal applies and the color comes from the separate ForegroundColorSpan.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onAgreementClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onPolicyClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };

        int linkColor = Color.parseColor("#4678CD");

        // A span is added only when its text is found, so a translation lacking a link text leaves
        // it plain. Example: index1 10 and link length 14 cover characters 10 to 23.
        if (index1 >= 0) {
            int last = index1 + link1.length();
            spannableString.setSpan(span1, index1, last, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(linkColor), index1, last, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (index2 >= 0) {
            int last = index2 + link2.length();
            spannableString.setSpan(span2, index2, last, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(linkColor), index2, last, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        contentView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initListeners() {
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDisagree();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgree();
            }
        });
    }

    @Override
    public void initContent() {
        setContentView(R.layout.dialog_privacy);
        disagreeButton = findViewById(R.id.btn_privacy_diss);
        agreeButton = findViewById(R.id.btn_privacy_agree);
        contentView = findViewById(R.id.tv_privacy_content);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public PrivacyDialog setListener(PrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PrivacyListener {
        void onAgreementClick();

        void onPolicyClick();

        void onDisagree();

        void onAgree();
    }
}
