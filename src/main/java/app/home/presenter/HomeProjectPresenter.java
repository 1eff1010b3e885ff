/*
 * Runs rename, copy and remove for a single project off the main thread through ProjectManager,
 * then reports the outcome to the view on the main thread. Each method wraps the ProjectManager
 * call in an Observable that emits one value. The Observable subscribes on the io scheduler and
 * observes on the Android main thread, so view callbacks run on the UI thread. The list position
 * is not used by the work itself; it is passed through to the view so that row can be updated. If
 * the view is gone when the result arrives, the result is dropped.
 */
package app.home.presenter;

import com.cydalin.mid.project.Project;

import app.base.EmptyObserver;
import app.template.mvp.ProjectActionPresenter;
import app.util.ProjectManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeProjectPresenter extends ProjectActionPresenter {
    public void rename(String name, Project project, int position) {
        // The emitter sends a single onNext and no onComplete; the rename only starts when
        // subscribe is called below.
        Observable.create((ObservableOnSubscribe) emitter -> {
            ProjectManager.getInstance().renameProject(name, project);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        // getView() can be null if the view detached while the io work ran;
                        // returning here keeps the callback away from a detached view.
                        if (getView() == null) {
                            return;
                        }
                        getView().onProjectRenamed(project, position);
                    }
                });
    }

    //复制工程
    public void copy(Project project, int position) {
        Observable.create((ObservableOnSubscribe) emitter -> {
            // The copy is created with the source project's own name as the name argument.
            Project copyProject = ProjectManager.getInstance().copyProject(project, project.getName());
            emitter.onNext(copyProject);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Project>() {
                    @Override
                    public void onNext(Project copyProject) {
                        if (getView() == null) {
                            return;
                        }
                        // The view gets the new copy, not the source, together with the source's
                        // list position.
                        getView().onProjectSelected(position, copyProject);
                    }
                });
    }

    //删除工程
    public void remove(Project project, int position) {
        Observable.create((ObservableOnSubscribe) emitter -> {
            ProjectManager.getInstance().removeProject(project);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onProjectRemoved(project, position);
                    }
                });
    }
}
