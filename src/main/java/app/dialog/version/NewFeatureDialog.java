/*
 * Shows a cancelable dialog with a title, a body text and a top image whose corners are clipped
 * round. The constructor turns on cancel-by-outside-touch and attaches the dismiss listener, then
 * inflates the layout, so setTexts must be called after construction to fill the two text views.
 */
package app.dialog.version;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belnebex.R;

import app.dialog.RoundOutlineProvider;
import app.ui.tip.BaseDialog;
import app.util.StorageUtils;

public class NewFeatureDialog extends BaseDialog {

    public TextView titleView;
    public TextView contentView;
    public ImageView topBgView;


    public NewFeatureDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(listener);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.dialog_new_feature_message);
        titleView = findViewById(R.id.tv_message_title);
        contentView = findViewById(R.id.tv_message_content);
        topBgView = findViewById(R.id.im_top_bg);
        // Clips the top image to a rounded outline using 8 dp converted to pixels.
        // setClipToOutline on the next line is what makes the outline actually cut the drawing.
        topBgView.setOutlineProvider(new RoundOutlineProvider(StorageUtils.dpToPx(8)));
        topBgView.setClipToOutline(true);

        AppCompatImageButton localBtnCloseDialog = findViewById(R.id.btn_dialog_close);
        localBtnCloseDialog.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Empty or null strings leave the view's current text in place, so a null content keeps
     * whatever the layout already shows.
     */
    public void setTexts(String title, String content) {
        if (titleView != null && !TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        if (contentView != null && !TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
    }


}
