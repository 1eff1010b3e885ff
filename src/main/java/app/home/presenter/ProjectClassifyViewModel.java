/*
 * Holds LiveData shared by the project list screen and its pages: project lists, loading and
 * selection state, position, rename/copy/remove states, batch mode and tab type. The first group
 * of fields starts null and is created on the first call to its getter. Reading one of those
 * fields directly before its getter has been called gives null. The second group is built with the
 * ViewModel, and its getters just return the field. Nothing here posts values; writers and
 * observers live elsewhere, so they all have to reach the same instance through these getters.
 */
package app.home.presenter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydalin.mid.project.Project;

import java.util.ArrayList;

public class ProjectClassifyViewModel extends ViewModel {
    //项目列表
    public MutableLiveData<ArrayList<Project>> projects;
    public MutableLiveData<Boolean> loading;
    public MutableLiveData<ArrayList<Project>> selectedProjects;
    public MutableLiveData<Integer> position;
    public MutableLiveData<Boolean> renameState;
    public MutableLiveData<Boolean> copyState;
    public MutableLiveData<Boolean> removeState;

    /**
     * Created on the first call; later calls return the same instance, so observers added to the
     * first result keep receiving values.
     */
    public MutableLiveData<Boolean> getRenameState() {
        if (renameState == null) {
            renameState = new MutableLiveData<>();
        }
        return renameState;
    }

    public MutableLiveData<Boolean> getCopyState() {
        if (copyState == null) {
            copyState = new MutableLiveData<>();
        }
        return copyState;
    }

    public MutableLiveData<Boolean> getRemoveState() {
        if (removeState == null) {
            removeState = new MutableLiveData<>();
        }
        return removeState;
    }

    public MutableLiveData<Integer> getPosition() {
        if (position == null) {
            position = new MutableLiveData<>();
        }
        return position;
    }

    public MutableLiveData<ArrayList<Project>> getProjects(){
        if(projects == null){
            projects = new MutableLiveData<ArrayList<Project>>();
        }
        return projects;
    }

    public MutableLiveData<Boolean> getLoading(){
        if(loading == null){
            loading = new MutableLiveData<Boolean>();
        }
        return loading;
    }

    public MutableLiveData<ArrayList<Project>> getSelectedProjects() {
        if(selectedProjects == null){
            selectedProjects = new MutableLiveData<ArrayList<Project>>();
        }
        return selectedProjects;
    }

    // Shared between the project list screen and its pages: batch (multi-select) mode, item
    // checks, empty state, selected tab type (1 mine, 2 templates), delete request, project lists.
    public MutableLiveData<Boolean> batchMode = new MutableLiveData<>();
    public MutableLiveData<Boolean> itemChecked = new MutableLiveData<>();
    public MutableLiveData<Boolean> projectEmpty = new MutableLiveData<>();
    public MutableLiveData<Integer> tabType = new MutableLiveData<>();
    public MutableLiveData<Boolean> deleteSelected = new MutableLiveData<>();
    public MutableLiveData<ArrayList<Project>> templateProjects = new MutableLiveData<>();
    public MutableLiveData<ArrayList<Project>> mineProjects = new MutableLiveData<>();

    /**
     * Returns the eagerly built field, which is non-null unless a caller reassigns the public
     * field.
     */
    public MutableLiveData<Boolean> getBatchMode() {
        return batchMode;
    }

    public MutableLiveData<Boolean> getItemChecked() {
        return itemChecked;
    }

    public MutableLiveData<Boolean> getProjectEmpty() {
        return projectEmpty;
    }

    public MutableLiveData<Integer> getTabType() {
        return tabType;
    }

    public MutableLiveData<Boolean> getDeleteSelected() {
        return deleteSelected;
    }

    public MutableLiveData<ArrayList<Project>> getTemplateProjects() {
        return templateProjects;
    }

    public MutableLiveData<ArrayList<Project>> getMineProjects() {
        return mineProjects;
    }
}
