package app.resource.cache;

import app.download.control.TaskStatus;
import app.download.model.StickerResource;

/**
 * Immutable snapshot of a task's state. Only state, progress and error are kept. The code argument
 * is not stored.
 */
public final class LoadState implements TaskStatus {

    public final int state;
    public final float progress;
    public final StickerResource error;

    public LoadState(int state, float progress, int code, StickerResource error) {
        this.state = state;
        this.progress = progress;
        this.error = error;
    }

    public static LoadState loading(float progress) {
        return new LoadState(0, progress, 0, null);
    }

    public static LoadState canceled(float progress) {
        return new LoadState(1, progress, 0, null);
    }

    public static LoadState ready(float progress, int code) {
        return new LoadState(2, progress, code, null);
    }

    public static LoadState failed(StickerResource error) {
        // Failure always reports progress 1f, whatever the progress was when the task failed.
        return new LoadState(3, 1f, 0, error);
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public StickerResource getInfo() {
        // This is null for every state except one built by failed().
        return error;
    }

    @Override
    public boolean isPaused() {
        return state == 0;
    }

    @Override
    public boolean isCanceled() {
        return state == 1;
    }

    @Override
    public boolean isFailed() {
        return state == 2;
    }

    @Override
    public boolean isDone() {
        return state == 3;
    }
}
