/*
 * Callbacks for a project-picking screen: choosing or picking a project, showing the chosen keys
 * with their project buffer, and position changes.
 */
package app.template.mvp;

import com.cydalin.mid.project.Project;

import java.util.HashSet;
import java.util.List;

import ui.base.BaseView;

public interface ProjectClassifyView extends BaseView {
    void onProjectChosen(int index, Project project);
    void onProjectPicked(Project project, int position);
    void showSelection(HashSet<String> resolutionKey, List<Project> buffer);
    void onIndexChanged(int position);
}
