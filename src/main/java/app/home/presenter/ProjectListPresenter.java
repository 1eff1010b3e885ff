/*
 * Loads the full project list from ProjectManager on the io scheduler and hands it to the view,
 * cast to ProjectListView, on the main thread. The list is dropped if the view has detached by
 * then.
 */
package app.home.presenter;

import com.cydalin.mid.project.Project;

import app.base.EmptyObserver;
import app.template.mvp.ProjectListView;
import app.util.ProjectManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ProjectListPresenter extends app.template.mvp.ProjectListPresenter {
    public void loadProjects() {
        Observable
                .create((ObservableOnSubscribe) emitter -> {
                    // The read runs on the io thread because of subscribeOn(Schedulers.io())
                    // below. The list is passed to the view as returned.
                    List<Project> projects = ProjectManager.getInstance().getProject();
                     emitter.onNext(projects);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<List<Project>>() {
                    @Override
                    public void onNext(List<Project> projects) {
                        if (getView() == null) {
                            return;
                        }
                        ((ProjectListView)getView()).showProjectList(projects);
                    }
                });
    }
}
