/*
 * A presenter whose two calls only delegate to singletons. prepare asks PlayerController to get
 * ready to play, and reload has ClipEditManager sync its clips to the engine. Neither call touches
 * the attached view.
 */
package app.editor.core.edit.module.select;

import app.editor.clip.ClipEditManager;
import app.player.PlayerController;
import ui.base.BasePresenter;

/** Presenter of the preview pane (PlayFragment): readies the player once its surface exists. */
public class SelectedBelowCursorListener extends BasePresenter<SelectClipListener> {
    /** Runs off the UI thread once the preview surface is created. */
    public void prepare() {
        PlayerController.getInstance().prepareToPlay();
    }

    /** Hands the current clips to the engine before the player opens the timeline. */
    public void reload() {
        ClipEditManager.getInstance().syncToNle();
    }
}
