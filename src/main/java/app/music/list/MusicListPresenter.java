/*
 * Base presenter type whose view is a MusicListView, shared by music list presenters.
 */
package app.music.list;

import ui.base.BasePresenter;

public abstract class MusicListPresenter extends BasePresenter<MusicListView> {


}
