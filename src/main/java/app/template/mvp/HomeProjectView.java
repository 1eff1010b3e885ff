/*
 * Callbacks for selecting, removing or renaming a project; the index comes first only in
 * onProjectSelected.
 */
package app.template.mvp;

import com.cydalin.mid.project.Project;

import ui.base.BaseView;

public interface HomeProjectView extends BaseView {
    void onProjectSelected(int beatIndex, Project clickProject);
    void onProjectRemoved(Project clickProject, int beatIndex);
    void onProjectRenamed(Project clickProject, int position);
}
