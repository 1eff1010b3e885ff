/*
 * Binds the shared presenter base to TemplateConfigView for template configuration presenters.
 */
package app.galrono.templates;

import ui.base.BasePresenter;

public abstract class BaseConfigPresenter extends BasePresenter<TemplateConfigView> {
}
