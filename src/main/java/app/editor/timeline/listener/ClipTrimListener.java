/*
 * Trim events pass straight to RangeListener.onRangeChanged with the same index, side and offset,
 * so an implementer can handle either method.
 */
package app.editor.timeline.listener;

import app.timeline.callback.RangeListener;

/**
 * Told when the user drags a clip's head (side 0) or tail (side 1) by offset frames.
 */
public interface ClipTrimListener extends RangeListener {
    default void onClipTrim(int index, int side, int offset) {
        onRangeChanged(index, side, offset);
    }
}
