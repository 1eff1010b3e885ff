/*
 * Read-only item name, a main path and four further path strings.
 */
package app.download.model;

public interface TaskPaths {
    String getItem();
    String getPath();

    String getFirstPath();
    String getSecondPath();

    String getThirdPath();
    String getFourthPath();

}
