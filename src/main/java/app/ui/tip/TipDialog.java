/*
 * Dialog showing a text message with a confirm button that dismisses it; the constructor inflates
 * the layout and wires the button.
 */
package app.ui.tip;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.R;

public class TipDialog extends BaseDialog {

    public TextView tipText;

    public TipDialog(Context context) {
        super(context);
        initParams();
    }

    public final void initParams() {
        setContentView(R.layout.dialog_common_tip);
        tipText = findViewById(R.id.tv_resource_tip);
        Button confirmBtn = findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(v -> dismiss());
    }

    public void setTip(String tip) {
        // tipText is null only if the layout lacks that id, in which case the text is ignored.
        if (tipText != null) {
            tipText.setText(tip);
        }
    }

    /**
     * Alias of setTip.
     */
    public void setMessage(String tip) {
        setTip(tip);
    }
}
