package com.cydalin.mid.project;

import com.cydalin.mid.base.NonLinearEditingDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates, copies, lists, loads, renames and deletes projects.
 */
public interface IProjectManager {

    Project addProject(String name, String path, int width, int height, VideoQualityOption videoQualityOption, boolean isPortrait);

    Project copyProject(Project project, String name);

    void saveProject(Project project);

    /**
     * Get the {@link Project} list.
     *
     * @return The {@link Project} list.
     */
    ArrayList<Project> getProject();

    /**
     * Filters by template state and type, matching the TEMPLATE_STATE_* and TEMPLATE_TYPE_*
     * constants on Project.
     */
    List<Project> getProject(int state, int type);

    /**
     * Delete the given {@link Project}.
     *
     * @param project The {@link Project} to delete.
     */
    void removeProject(Project project);

    /**
     * Returns the editing data for a project, which Project itself keeps only as a transient
     * field.
     */
    NonLinearEditingDataSource loadProject(Project project);

    Project getProjectById(String id);

    void renameProject(String name, Project project);
}
