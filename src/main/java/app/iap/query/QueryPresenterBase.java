/*
 * Binds BasePresenter to QueryView so QueryPresenter's getView returns that type.
 */
package app.iap.query;

import ui.base.BasePresenter;

public abstract class QueryPresenterBase extends BasePresenter<QueryView> {
}
