/*
 * Abstract presenter base bound to HomeProjectView for project action callbacks.
 */
package app.template.mvp;

public abstract class ProjectActionPresenter extends ui.base.BasePresenter<HomeProjectView> {

}
