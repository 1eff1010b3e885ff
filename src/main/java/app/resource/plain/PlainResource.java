/*
 * Name, icon path and path getters for a single plain resource.
 */
package app.resource.plain;


/**
 * 普通资源项
 */
public interface PlainResource {
    String getName();
    String getIconPath();
    String getPath();

}
