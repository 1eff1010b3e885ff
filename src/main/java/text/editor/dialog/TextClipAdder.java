/*
 * Creates a text clip through the shared edit manager and fills in the template flag, a fixed trim
 * range, the optional text and a resolved font name. Only when adding the clip succeeds does it
 * refresh the timeline, record an undo step and post a ClipEvent for the new clip.
 */
package text.editor.dialog;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.text.TextClip;

import app.util2.ColorUtils;
import app.event.ClipEvent;
import app.editor.clip.ClipEditManager;
import app.textfont.picker.FontManager;

public final class TextClipAdder {

    public static void addText(String path, String text, boolean template) {
        ClipEditManager manager = ClipEditManager.getInstance();
        TextClip clip = (TextClip) manager.getClipFactory().createClip(path, ClipType.TYPE_CLIP_TEXT);
        clip.setTemplate(template);
        // Every new text clip starts with the same trim range of 0 to 89, whatever text it holds.
        clip.setTrimRange(new TimeRange(0, 89));

        if (null != text) {
            clip.setText(text);
        }

        //设置字体
        clip.setFontName(FontManager.getInstance().resolveFontName(text, null));

        // A false result from addClip stops here, so no refresh, undo entry or event happens.
        if (manager.addClip(clip)) {
            manager.refreshAndSync();
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_text));

            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
        }
    }
}
