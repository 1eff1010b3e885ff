package template.blur;

import ui.base.BasePresenter;

/**
 * Adds nothing over BasePresenter with an Object view type.
 */
public abstract class TemplateCategoryBase extends BasePresenter<Object> {

}
