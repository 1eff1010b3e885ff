/*
 * Loading dialog that uses the app's dialog style and login loading layout. The one-argument
 * constructor also stops outside touches from dismissing it.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belnebex.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.style.DialogStyle);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public final void initView() {
        setContentView(R.layout.dialog_login_loading);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
