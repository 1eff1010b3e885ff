/*
 * Abstract presenter base whose attached view is a HomeView.
 */
package app.template.mvp;

public abstract class HomePresenter extends ui.base.BasePresenter<HomeView> {
}
