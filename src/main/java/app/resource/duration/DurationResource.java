/*
 * Getters for first path, name, icon path, path and duration.
 */
package app.resource.duration;


/**
 * 资源项扩展接口
 */
public interface DurationResource {
    String getFirstPath();
    String getName();
    String getIconPath();
    String getPath();

    String getDuration();
}
