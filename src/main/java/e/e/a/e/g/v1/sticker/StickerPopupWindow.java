/*
 * Abstract popup base that also handles clicks; its listener interface declares no methods.
 */
package e.e.a.e.g.v1.sticker;

import android.view.View;
import android.widget.PopupWindow;

public abstract class StickerPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface PopupListener {
    }
}
