package app.movie.core.editor.resource.model;

import ui.base.BasePresenter;

/**
 * Presenter of the picker's resource pages; it only holds the attached view.
 */
public class ShowResourcePresenter extends BasePresenter<ShowResourceView> {
}
