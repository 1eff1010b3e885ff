/*
 * Subclasses inherit the untitled, transparently backed window that the constructor sets up before
 * their own code runs.
 */
package app.ui.tip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belnebex.R;

/**
 * Base of the small message dialogs that set their own content view in their constructor: no
 * title, the app's dialog style and a transparent window so the layout's own background shows.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
        // A window feature must be requested before any content is added, which is why this
        // precedes the subclasses' setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
