package common.editor.main.ui.settings;

import ui.base.BasePresenter;

/** Presenter of the settings screen (SettingiMovieActivity); the screen does its work itself. */
public class SelectClipListener extends BasePresenter<MainTrackVerticalListener> {
}
