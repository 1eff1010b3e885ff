/*
 * Binds the shared presenter base to TemplateListView for template list presenters.
 */
package app.galrono.templates;

import ui.base.BasePresenter;

public abstract class BaseTemplateListPresenter extends BasePresenter<TemplateListView> {
}
