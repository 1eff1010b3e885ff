/*
 * Base Dialog whose onCreate makes the window background transparent, removes the dim unless
 * isDimmed() is true and blocks cancelling by outside touch. It then runs the three setup hooks in
 * order: content, then params, then listeners.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    // Subclasses name the three steps differently: initContent/initView, initParams/initData,
    // initListeners/initListener. Override either name.
    public void initContent() {
        initView();
    }

    public void initParams() {
        initData();
    }

    public void initListeners() {
        initListener();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public boolean isDimmed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips Dialog's own handling and reports false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!isDimmed()) {
            getWindow().setDimAmount(0.0f);
        }
        setCanceledOnTouchOutside(false);

        // Window setup above is done before any hook runs.
        initContent();
        initParams();
        initListeners();
    }

}
