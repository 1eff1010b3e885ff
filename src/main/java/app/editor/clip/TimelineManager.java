/*
 * A singleton that orders the player around timeline changes. prepareForEdit only pauses playback.
 * onDataSourceChanged pauses first and then has ClipEditManager refresh.
 */
package app.editor.clip;

import app.player.PlayerController;

/**
 * Keeps the preview consistent with timeline edits: playback stops before a clip is changed, and
 * after undo/redo has rebuilt the data source the preview is redrawn from it.
 */
public class TimelineManager {
    public static final TimelineManager INSTANCE = new TimelineManager();

    public static TimelineManager getInstance() {
        return INSTANCE;
    }

    public void prepareForEdit() {
        PlayerController.getInstance().pause();
    }

    public void onDataSourceChanged() {
        // The pause comes first, so the refresh never runs while the player is still playing.
        PlayerController.getInstance().pause();
        ClipEditManager.getInstance().refresh();
    }
}
