/*
 * Binds BasePresenter to PunchView, giving PunchPresenter a typed getView.
 */
package app.punchin;

import ui.base.BasePresenter;

public abstract class PunchPresenterBase extends BasePresenter<PunchView> {
}
