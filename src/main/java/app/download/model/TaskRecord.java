package app.download.model;

/**
 * A read-only task description; getStore links each record back to its TaskStore.
 */
public interface TaskRecord {
    String getName();
    String getUrl();
    String getPrimaryPath();
    String getSecondaryPath();
    String getAlias();
    TaskStore getStore();
    int getKind();
    int getLevel();
    int getSource();
    String getDescription();
}
