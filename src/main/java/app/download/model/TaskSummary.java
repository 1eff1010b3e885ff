/*
 * StickerResource with a localized group name and normal and selected icon paths.
 */
package app.download.model;

public interface TaskSummary extends StickerResource {
    String getLocalizedGroupName();
    String getEntryIconPath();
    String getEntryIconSelectedPath();
}
