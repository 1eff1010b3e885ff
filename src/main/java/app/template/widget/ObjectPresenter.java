/*
 * Abstract presenter base that accepts any BaseView as its attached view.
 */
package app.template.widget;

import ui.base.BasePresenter;
import ui.base.BaseView;

public abstract class ObjectPresenter extends BasePresenter<BaseView> {
}
