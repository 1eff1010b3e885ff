/*
 * Abstract presenter base bound to PrivacyView, adding no behavior of its own.
 */
package app.ui.privacy;

import ui.base.BasePresenter;

public abstract class BasePrivacyPresenter extends BasePresenter<PrivacyView> {
}
