/*
 * Getters for first path, name, path and duration, with no icon path.
 */
package app.resource.timed;


/**
 * 资源项扩展接口
 */
public interface TimedResource {
    String getFirstPath();
    String getName();
    String getPath();

    String getDuration();
}
