package app.movie.core.editor.resource.model;

import ui.base.BasePresenter;

/**
 * Presenter of the picker's resource pages and the picture-in-picture grid; it only holds the attached view.
 */
public class ShowResourcePresenter extends BasePresenter<ShowResourceView> {
}
