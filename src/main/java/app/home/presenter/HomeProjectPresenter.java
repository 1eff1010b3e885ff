package app.home.presenter;

import com.cydalin.mid.project.Project;

import app.base.EmptyObserver;
import app.template.mvp.ProjectActionPresenter;
import app.util.ProjectManager;

import i.a.c_2;
import i.a.e_2;
import i.a.i.b.a_2;
import i.a.p.b_2;

/**
 * Presenter for project actions on the home screen. Each action runs its work inside the emitter
 * and reports back to the view through the observer.
 */
public class HomeProjectPresenter extends ProjectActionPresenter {
    public void rename(String name, Project project, int position) {
        // Renames through ProjectManager, then reports the same project and position back so the
        // list can redraw that row.
        c_2.a((e_2<Object>) emitter -> {
            ProjectManager.getInstance().renameProject(name, project);
            emitter.a(true);
        }).b(b_2.b())
                .a(a_2.a())
                .a(new EmptyObserver<Boolean>() {
                    @Override
                    public void a(Boolean obj) {
                        // The view may be gone by the time the result arrives, so the callback is
                        // dropped.
                        if (getView() == null) {
                            return;
                        }
                        getView().onProjectPicked(project, position);
                    }
                });
    }

    //复制工程
    public void copy(Project project, int position) {
        // The copy keeps the source project's name. The view gets the new project with the source
        // position.
        c_2.a((e_2<Object>) emitter -> {
            Project project1 = ProjectManager.getInstance().copyProject(project, project.getName());
            emitter.a(project1);
        }).b(b_2.b())
                .a(a_2.a())
                .a(new EmptyObserver<Project>() {
                    @Override
                    public void a(Project copyProject) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onProjectChosen(position, copyProject);
                    }
                });
    }

    //删除工程
    public void remove(Project project, int position) {
        // The view is told the removed project and its old position after removal finishes.
        c_2.a((e_2<Object>) emitter -> {
            ProjectManager.getInstance().removeProject(project);
            emitter.a(true);
        }).b(b_2.b())
                .a(a_2.a())
                .a(new EmptyObserver<Boolean>() {
                    @Override
                    public void a(Boolean obj) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onProjectRemoved(project, position);
                    }
                });
    }
}
