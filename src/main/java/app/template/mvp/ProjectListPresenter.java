/*
 * Abstract presenter base bound to a ProjectListView that shows projects.
 */
package app.template.mvp;

public abstract class ProjectListPresenter extends ui.base.BasePresenter<ProjectListView> {

}
