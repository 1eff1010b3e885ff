/*
 * Manages video-editing projects stored as one subdirectory per project under a single project
 * root. Listing scans those subdirectories for a ".project" file, reads it through ProjectUtil and
 * sorts the results. Creation, copying, loading, renaming and deletion also go through
 * ProjectUtil, all with the same root. One lazily created instance holds the project being edited,
 * which saveCurrentProject writes back. removeProject and saveProject run on AppContext's executor
 * and announce completion through LiveEventBus events.
 */
package app.util;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.IProjectManager;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.mid.project.VideoQualityOption;

import app.config.StorageDirs;
import app.editor.clip.ClipEditManager;
import app.util2.ColorUtils;
import app.core.AppContext;
import app.logging2.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectManager implements IProjectManager {


    public static final String TAG = "u";
    /**
     * Computed once, when the class loads, and shared by every method.
     */
    public static final String projectDir = StorageDirs.projectDir();
    public static ProjectManager instance = null;
    /**
     * Null until setCurrentProject is called. saveCurrentProject and getCurrentProjectId both
     * handle the null case.
     */
    public Project currentProject;

    /**
     * Created on first call and reused afterwards.
     */
    public static ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }

        return instance;
    }


    /**
     * 展示项目列表。
     */
    public static ArrayList<Project> listProjects() {
        // 2.枚举该目录中所有的项目。
        ArrayList<Project> projectList = new ArrayList<>();
        File rootDir = new File(projectDir);
        // lastIndexOf(...) > 0 needs ".project" somewhere after the first character. "a.project"
        // and "a.project.bak" pass, while ".project" itself is rejected.
        FileFilter projectFilter = pathname -> pathname.isFile() && pathname.getName().lastIndexOf(".project") > 0;
        // Each child directory is one project. Plain files directly under the root are skipped.
        File[] projectDirs = rootDir.listFiles();
        if (projectDirs != null) {
            for (File file : projectDirs) {
                if (file.isDirectory()) {
                    File[] projectPaths = file.listFiles(projectFilter);
                    if (projectPaths != null && projectPaths.length > 0) {
                        // Only the first matching file is read. The order of listFiles is
                        // unspecified, so a directory with several matches may yield any one of
                        // them.
                        Project project = ProjectUtil.readProjectProper(projectPaths[0].toString());
                        if (project != null) {
                            projectList.add(project);
                        }
                    } else {
                        Logger.info(TAG, " project path invalidate ");
                    }
                }
            }
        }
        // Uses Project's own natural ordering.
        Collections.sort(projectList);
        return projectList;
    }


    public Project getCurrentProject() {
        return currentProject;
    }


    /**
     * When isCreateProject is false, projectName is used as the file path of the first clip.
     */
    @Override
    public Project addProject(String projectName, String projectId, int maxVideoWidth, int maxVideoHeight, VideoQualityOption videoQualityOption, boolean isCreateProject) {
        Project project;
        if (isCreateProject) {
            project = createProjectInDir(projectId, maxVideoWidth, maxVideoHeight);
        } else {
            project = createProjectWithClip(projectName, projectId, maxVideoWidth, maxVideoHeight, videoQualityOption);
        }
        return project;
    }

    public String getCurrentProjectId() {
        // Gives "" rather than null when no project is current.
        return currentProject == null ? "":currentProject.mProjectId;
    }


    public void saveCurrentProject() {
        if (currentProject == null) {
            return;
        }
        // The modify time is stamped before writing so the saved file carries it. The target is
        // projectDir/projectId.
        currentProject.setModifyTime(System.currentTimeMillis());
        ProjectUtil.saveProjectAndDataSource(projectDir + File.separator + currentProject.getProjectId(), currentProject, true);
    }



    @Override
    public Project copyProject(Project sourceProject, String prefix) {
        // The new name is prefix followed by the localized copy suffix. It is set again on the
        // returned project after ProjectUtil copies it.
        String name = prefix + ColorUtils.getString(R.string.copy_project_name);
        Project project = ProjectUtil.copyProject(projectDir, sourceProject, name, StorageDirs.placeholderPath);
        project.setName(name);
        return project;
    }

    @Override
    public ArrayList<Project> getProject() {
        return listProjects();
    }

    @Override
    public Project getProjectById(String projectId) {
        return ProjectUtil.getProjectById(projectDir, projectId, StorageDirs.placeholderPath);
    }

    @Override
    public NonLinearEditingDataSource loadProject(Project project) {
        return ProjectUtil.loadProject(project, StorageDirs.placeholderPath);
    }

    @Override
    public void removeProject(Project project) {
        // Returns before deletion happens. Observers of "delete_project_success" receive the
        // project only after ProjectUtil.removeProject has finished on the executor.
        AppContext.getInstance().getExecutor().execute(()->{
            ProjectUtil.removeProject(projectDir,project);
            LiveEventBus.get("delete_project_success").post(project);
        });

    }

    @Override
    public void renameProject(String newName, Project project) {
        ProjectUtil.renameProject(projectDir, newName, project);
    }

    @Override
    public void saveProject(Project project) {
        // A null project returns at once, and no event is posted.
        if (project == null) {
            return;
        }
        // Same pattern as removeProject: project is modified on the executor thread, then
        // "save_project_success" is posted.
        AppContext.getInstance().getExecutor().execute(()->{
            project.setModifyTime(System.currentTimeMillis());
            ProjectUtil.saveProjectAndDataSource(projectDir + File.separator + project.getProjectId(), project, true);
            LiveEventBus.get("save_project_success").post(project);
        });


    }


    public void setCurrentProject(Project currentProject) {
        this.currentProject = currentProject;
    }

    @Override
    public List<Project> getProject(int startNum, int getProjectNum) {
        // 2.枚举该目录中所有的项目。
        return listProjectsInRange(startNum, getProjectNum);
    }

    /**
     * Pages over the raw directory entries, not over valid projects. Plain files and folders
     * without a ".project" file still use up slots, so a page can hold fewer projects than asked
     * for. Sorting happens only within the page.
     */
    public static List<Project> listProjectsInRange(int startNum, int getProjectNum) {
        // 2.枚举该目录中所有的项目。
        List<Project> projectList = new ArrayList<>();
        File rootDir = new File(projectDir);
        FileFilter projectFilter = pathname -> pathname.isFile() && pathname.getName().lastIndexOf(".project") > 0;
        File[] projectDirs = rootDir.listFiles();
        if (projectDirs != null) {
            int length = projectDirs.length;
            // startNum equal to length passes this check but gets zero entries below.
            if (startNum > length) {
                return projectList;
            }
            // Clamps the count to what remains. Example: 10 entries, startNum 8, getProjectNum 5:
            // 8 >= 5, so the count becomes 2.
            if (startNum >= (length - getProjectNum)) {
                getProjectNum = length - startNum;
            }
            // The count becomes the exclusive end index. In the example that is 10, so indices 8
            // and 9 are read.
            getProjectNum = startNum + getProjectNum;
            for (int i = startNum; i < getProjectNum; i++) {
                File file = projectDirs[i];
                if (file.isDirectory()) {
                    File[] projectPaths = file.listFiles(projectFilter);
                    if (projectPaths != null && projectPaths.length > 0) {
                        Project project = ProjectUtil.readProjectProper(projectPaths[0].toString());
                        if (project != null) {
                            projectList.add(project);
                        }
                    } else {
                        Logger.info(TAG, " project path invalidate ");
                    }
                }
            }
        }
        Collections.sort(projectList);
        return projectList;
    }


    public Project createProjectInDir(String id, int maxVideoWidth, int maxVideoHeight) {
        return createProjectAt(projectDir, id, maxVideoWidth, maxVideoHeight);
    }


    public static Project createProjectAt(String projectDir, String id, int maxVideoWidth, int maxVideoHeight) {
        return ProjectUtil.createProject(projectDir, id, maxVideoWidth, maxVideoHeight, 2);
    }

    public Project createProject(String id, int maxVideoWidth, int maxVideoHeight) {
        return ProjectUtil.createProject(projectDir, id, maxVideoWidth, maxVideoHeight, 2);
    }

    public Project getTemplateProject(String id) {
        return ProjectUtil.getTemplateProjectById(projectDir,id, StorageDirs.placeholderPath);
    }

    /**
     * The clip built from filePath goes into ClipEditManager's shared state, not into the returned
     * Project object.
     */
    public Project createProjectWithClip(String filePath, String id, int maxVideoWidth, int maxVideoHeight, VideoQualityOption videoQualityOption) {
        Project project = createProjectAt(projectDir, id, maxVideoWidth, maxVideoHeight);
        MediaClip mediaClip = new MediaClip(filePath);
        ClipEditManager.getInstance().addClip(mediaClip);
        return project;
    }

}
