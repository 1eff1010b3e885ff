/*
 * View contract that receives a list of projects to display.
 */
package app.template.mvp;

import com.cydalin.mid.project.Project;

import java.util.List;

import ui.base.BaseView;

public interface ProjectListView extends BaseView {
    void showProjectList(List<Project> projectList);
}
