/*
 * An abstract presenter base typed to LocalMusicView; it adds nothing to BasePresenter.
 */
package app.audio.music.local;

import ui.base.BasePresenter;

public abstract class LocalMusicPresenterBase extends BasePresenter<LocalMusicView> {
}
