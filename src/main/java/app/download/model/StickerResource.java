/*
 * Resource description with id, version, URLs, path and int codes; only the name has a setter.
 */
package app.download.model;

public interface StickerResource {
    String getName();
    void setName(String name);
    String getThumbnailUrl();
    String getVersion();
    String getId();
    String getSourceUrl();
    int getLevel();
    String getPath();
    int getSource();
    int getType();
}
