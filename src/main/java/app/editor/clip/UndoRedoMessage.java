/*
 * A plain mutable event with two public fields. The setters only assign, so a field not set before
 * posting stays 0 or null.
 */
package app.editor.clip;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus after an undo or redo: the icon (undo or redo) and the name of the step,
 * for the editor's top toast.
 */
public class UndoRedoMessage implements LiveEvent {
    public int icon;
    public String title;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
