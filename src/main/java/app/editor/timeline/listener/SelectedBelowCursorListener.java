/*
 * A single callback that pairs the selectedClipMid value with whether the cursor is over that
 * clip.
 */
package app.editor.timeline.listener;

/**
 * Told, for the selected clip, whether it lies under the play cursor.
 */
public interface SelectedBelowCursorListener {
    void onSelectedBelowCursor(int selectedClipMid, boolean underCursor);
}
