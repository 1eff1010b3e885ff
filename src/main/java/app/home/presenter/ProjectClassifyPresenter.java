/*
 * Performs project actions for the project classify screen: rename, copy, removal of one project
 * by list index, and batch removal of every project whose id is selected. Each action runs on the
 * io scheduler and delivers its result to the view on the main thread. Each result is skipped if
 * the view has detached. Single removal goes through ProjectManager. Batch removal deletes through
 * ProjectUtil in the storage project directory and also trims the caller's list in place, so the
 * list passed in is shared state changed from a background thread.
 */
package app.home.presenter;

import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import app.base.EmptyObserver;
import app.config.StorageDirs;
import app.template.mvp.ProjectClassifyView;
import app.template.mvp.ProjectSelectPresenter;
import app.util.ProjectManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProjectClassifyPresenter extends ProjectSelectPresenter {
    //重命名的使用的
    public void rename(String name, Project project, int position) {
        Observable.create((ObservableOnSubscribe) emitter -> {
            ProjectManager.getInstance().renameProject(name, project);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        if (getView() == null) {
                            return;
                        }
                        // After a rename, the view is told through onProjectPicked, with the same
                        // project and position.
                        getView().onProjectPicked(project, position);
                    }
                });
    }

    //删除工程
    public void remove(List<Project> projects, int index) {
        // An index at or past the list size returns with no work and no callback. The project is
        // read here on the calling thread, before the io work starts.
        if (index >= projects.size()) {
            return;
        }
        Project project = projects.get(index);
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
                        // Only the index is reported back; the view is not given the removed
                        // project.
                        getView().onIndexChanged(index);
                    }
                });
    }

    //删除选中的工程
    public void removeSelected(List<Project> projects, HashSet<String> selectedIds) {
        Observable.create((ObservableOnSubscribe) emitter -> {
            // The storage directory is resolved once for the whole batch.
            String projectPath = StorageDirs.projectDir();
            Iterator<Project> iterator = projects.iterator();
            while (iterator.hasNext()) {
                Project project = iterator.next();
                // A project is removed only when its id is in selectedIds. For example, ids {a, c}
                // over projects [a, b, c] delete a and c and leave the list as [b].
                if (selectedIds.contains(project.getProjectId())) {
                    ProjectUtil.removeProject(projectPath, project);
                    // iterator.remove() drops the entry from the caller's list during iteration,
                    // which a plain remove inside the loop would not allow. The list object itself
                    // is changed on the io thread.
                    iterator.remove();
                }
            }
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        // The view is cast to ProjectClassifyView so it can receive the unchanged
                        // id set and the already trimmed list.
                        if (getView() == null) {
                            return;
                        }
                        ((ProjectClassifyView) getView()).showSelection(selectedIds, projects);
                    }
                });
    }

    //复制工程
    public void copy(Project project, int position) {
        Observable.create((ObservableOnSubscribe) emitter -> {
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
                        // A copy is reported through onProjectChosen, with the new project and the
                        // source's position.
                        getView().onProjectChosen(position, copyProject);
                    }
                });
    }
}
