/*
 * Read-only task description: key, URLs, extra data, its TaskStore, int kind, level, source and
 * hash.
 */
package app.download.model;

public interface TaskRecord {
    String getKey();
    String getCoverUrl();
    String getThumbnailUrl();
    String getPreviewUrl();
    String getExtraData();
    TaskStore getStore();
    int getKind();
    int getLevel();
    int getSource();
    String getHashValue();
}
