/*
 * Observable state of one task: flags, progress and its StickerResource.
 */
package app.download.control;

import app.download.model.StickerResource;

public interface TaskStatus {
    boolean isLoading();
    float getProgress();
    boolean isCanceled();
    boolean isFailed();
    boolean isDone();
    StickerResource getInfo();
}
