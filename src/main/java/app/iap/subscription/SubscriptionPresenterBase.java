/*
 * Binds BasePresenter to SubscriptionView for SubscriptionPresenter's getView calls.
 */
package app.iap.subscription;

import ui.base.BasePresenter;

public abstract class SubscriptionPresenterBase extends BasePresenter<SubscriptionView> {
}
