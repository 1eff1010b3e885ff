/*
 * Abstract presenter base bound to ProjectClassifyView for project selection screens.
 */
package app.template.mvp;

public abstract class ProjectSelectPresenter extends ui.base.BasePresenter<ProjectClassifyView> {

}
