/*
 * Binds the shared presenter base to TemplatesMainView for main template screen presenters.
 */
package app.galrono.templates;

import ui.base.BasePresenter;

public abstract class BaseTemplatesMainPresenter extends BasePresenter<TemplatesMainView> {
}
