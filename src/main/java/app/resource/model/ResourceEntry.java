/*
 * Describes one entry by its path and its directory name; ResourceIndex.getEntry returns it.
 */
package app.resource.model;


public interface ResourceEntry {
    String getPath();

    String getDirectoryName();
}
