/*
 * Asks the user whether to view an ad, passes the yes or no answer to a ConfirmListener, and
 * records exposure and choice events with TrackEventUtils. Optional string resources for the tip
 * text and the OK button replace the layout's own text when the views are set up. Any click closes
 * the dialog.
 */
package app.ad.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.ui.dialog.BaseDialog;

public class ConfirmAdDialog extends BaseDialog implements View.OnClickListener {

    /**
     * -1 means no override, so the layout's own text is kept. Set these before the views are
     * initialised, because initViews reads them there.
     */
    private int tipsTextRes = -1;
    private int okTextRes = -1;

    private ConfirmListener listener;
    private Button okButton;
    private Button cancelButton;
    private TextView tipsView;

    public ConfirmAdDialog(Context ctx, ConfirmListener listener) {
        super(ctx);
        this.listener = listener;
    }

    public void setTipsTextRes(int res) {
        this.tipsTextRes = res;
    }

    public void setOkTextRes(int res) {
        this.okTextRes = res;
    }

    @Override
    public void setListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The buttons are looked up here, so setListeners, which uses them, must run after
        // initViews or it would hit null references.
        okButton = findViewById(R.id.btn_ad_ok);
        cancelButton = findViewById(R.id.btn_ad_cancel);
        tipsView = findViewById(R.id.tv_confirmTips);

        if(tipsTextRes != -1){
            tipsView.setText(tipsTextRes);
        }

        if(okTextRes != -1) {
            okButton.setText(okTextRes);
        }

        TrackEventUtils.trackEvent("Ad_UI", "ad_dialog", "ad_dialog_expose");
    }

    /**
     * The listener, if one is set, hears the choice before the matching event is tracked. A click
     * on any other view tracks nothing, but every click ends by dismissing the dialog.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ad_cancel:
                if (listener != null) {
                    listener.onChoice(false);
                }
                TrackEventUtils.trackEvent("Ad_UI", "ad_dialog", "ad_dialog_no");
                break;
            case R.id.btn_ad_ok:
                if (listener != null) {
                    listener.onChoice(true);
                }
                TrackEventUtils.trackEvent("Ad_UI", "ad_dialog", "ad_dialog_yes");
                break;
            default:
                break;
        }
        this.dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_ad_confirm;
    }

    public interface ConfirmListener {
        /**
         * 是否查看广告
         * @param choice 用户是否选择查看
         */
        void onChoice(boolean choice);
    }
}
