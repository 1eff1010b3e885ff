package app.movie.core.editor.resource.model;

import ui.base.BaseView;

/**
 * View of the picker's resource pages (ShowResourceFragment, ShowOtherFragment, ShowPipResourceFragment); the pages get
 * their data from the activity's view model, so nothing is called back here.
 */
public interface ShowResourceView extends BaseView {
}
