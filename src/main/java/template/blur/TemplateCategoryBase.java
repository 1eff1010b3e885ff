/*
 * Abstract presenter base typed to BaseView, adding no members of its own.
 */
package template.blur;

import ui.base.BasePresenter;
import ui.base.BaseView;

public abstract class TemplateCategoryBase extends BasePresenter<BaseView> {

}
