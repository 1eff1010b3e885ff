package app.home.presenter;

import com.cydalin.mid.project.Project;

import app.base.EmptyObserver;
import app.template.mvp.ProjectListView;
import app.util.ProjectManager;

import i.a.c_2;
import i.a.e_2;
import i.a.i.b.a_2;
import i.a.p.b_2;

import java.util.List;

public class ProjectListPresenter extends app.template.mvp.ProjectListPresenter {
    public void loadProjects() {
        // Reads every project from ProjectManager inside the emitter and hands the list to the
        // view in one call.
        c_2
                .a((e_2<Object>) emitter -> {
                    List<Project> projects = ProjectManager.getInstance().getProject();
                     emitter.a(projects);
                })
                .b(b_2.b())
                .a(a_2.a())
                .a(new EmptyObserver<List<Project>>() {
                    @Override
                    public void a(List<Project> projects) {
                        // If the view has detached, the result is discarded.
                        if (getView() == null) {
                            return;
                        }
                        ((ProjectListView)getView()).showProjectList(projects);
                    }
                });
    }
}
