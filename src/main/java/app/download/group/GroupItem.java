/*
 * TaskPaths entry that also reports its group name and path.
 */
package app.download.group;

import app.download.model.TaskPaths;

public interface GroupItem extends TaskPaths {

    String getGroupName();
    String getGroupPath();
}
