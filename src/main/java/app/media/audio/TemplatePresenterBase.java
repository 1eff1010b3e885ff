/*
 * Binds the base presenter to AddResourceView, giving subclasses a typed getView().
 */
package app.media.audio;

import ui.base.BasePresenter;

public abstract class TemplatePresenterBase extends BasePresenter<AddResourceView> {
}
