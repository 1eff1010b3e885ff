/*
 * Base for dialogs that share one style, a transparent window background and dark status bar
 * styling. Subclasses supply a layout id and two hooks. onCreate inflates the layout, then calls
 * initViews, setListeners and the optional onAfterInit, in that order.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.belnebex.R;

import app.util2.ScreenUtils;

public abstract class BaseDialog extends Dialog {

    public Context context;

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Resolves strings through the context given to the constructor.
     */
    public String getString(int resId){
        return context.getString(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be set before initViews so that findViewById there can find the
        // layout's views.
        setContentView(getLayoutResId());
        ScreenUtils.setStatusBarDark(getWindow());
        // A color of 0 is fully transparent, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
        // Listeners are attached after initViews, which binds the views they are attached to.
        setListeners();
        onAfterInit();
    }

    public void onAfterInit() {
    }

    public abstract int getLayoutResId();
    public abstract void initViews();
    public abstract void setListeners();
}
