/*
 * Abstract presenter base bound to a ShareView, which opens intents.
 */
package app.template.mvp;

public abstract class IntentPresenter extends ui.base.BasePresenter<ShareView> {
}
