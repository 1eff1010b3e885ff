/*
 * Shows a push message dialog with a title, a body and a confirm button, and routes the stored
 * link by message type when the user confirms. The constructor builds the views at once so
 * setContent can fill them afterwards. For type 1 the confirm handler opens an http link in the
 * browser. For type 2 it strips a leading web scheme with trimScheme and dispatches by link type
 * in handleLink.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belnebex.R;

import app.link.LinkUtils;
import app.ui.tip.BaseDialog;
import app.core.AppContext;
import app.logging2.Logger;
import app.toast.ToastUtils;

/**
 *推送消息弹窗
 */

public class PushMessageDialog extends BaseDialog {

    public final static String TAG = PushMessageDialog.class.getSimpleName();
    public String link;
    public int type;
    public TextView titleView;
    public TextView contentView;


    public PushMessageDialog(Context context, int type) {
        super(context);
        this.type = type;
        //不可点击空白处消失
        setCanceledOnTouchOutside(false);
        // Runs in the constructor, so titleView and contentView exist before any setContent call.
        initViews();
    }


    public final void initViews() {
        //固有内容布局
        setContentView(R.layout.dialog_push_message);
        titleView = findViewById(R.id.tv_message_title);
        contentView = findViewById(R.id.tv_message_content);
        AppCompatImageButton closeBtn = findViewById(R.id.btn_dialog_close);
        closeBtn.setOnClickListener(v -> dismiss());
        //设置弹窗确定按钮的点击事件
        Button confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> {
            // startsWith("http") admits both http and https links; types other than 1 and 2 only
            // dismiss, and the dialog closes after every confirm tap.
            if (type == 1 && !TextUtils.isEmpty(link) && link.startsWith("http")) {
                LinkUtils.openBrowser(getContext(), link);
            } else if (type == 2) {
                if (!TextUtils.isEmpty(link)) {
                    link = trimScheme(link);
                    handleLink(link);
                }
            }
            dismiss();
        });
    }


    public final String trimScheme(String linkUrl) {
        String realUrl = linkUrl;
        if (TextUtils.isEmpty(realUrl)) {
            return "";
        }
        int firstSchemeLen = realUrl.indexOf("://");
        int lastSchemeLen = realUrl.lastIndexOf("://");
        if (firstSchemeLen != lastSchemeLen && (realUrl.startsWith("http://") || realUrl.startsWith("https://"))) {
            if (realUrl.startsWith("https://")) {
                realUrl = realUrl.replace("https://", "");
            } else if (realUrl.startsWith("http://")) {
                realUrl = realUrl.replace("http://", "");
            }
        }

        return realUrl;
    }

    public void setContent(String title, String content, String link) {
        // An empty title or content keeps whatever the layout shows, but link is always replaced,
        // even by null or an empty string.
        if (titleView!=null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (contentView!=null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        this.link = link;
    }

    /**
     * 跳转逻辑处理
     */
    public final void handleLink(String link) {
        int linkType = LinkUtils.getLinkType(link);
        switch (linkType) {
            // Case -1 only warns in debug output. Case 0 launches the INTERLINK action with the
            // link as data, when an activity handles its scheme. Case 2 opens the browser, and any
            // other type does nothing.
            case -1:
                ToastUtils.showDebug(getContext(),"无效跳转链接!");
                Logger.debug(TAG,"无效链接!!");
                break;
            case 0:
                Uri uri = Uri.parse(link);
                String scheme = uri.getScheme();
                if (LinkUtils.hasLinkActivity(AppContext.getInstance().getContext(), scheme)) {
                    Intent intent = new Intent("editorfree.polo.link.INTERLINK", uri);
                    if (getContext() != null) {
                        getContext().startActivity(intent);
                    }
                }
                break;
            case 2:
                LinkUtils.openBrowser(getContext(), link);
                break;
        }

    }
}
