package app.resource.cache;

import app.download.control.TaskStatus;
import app.download.model.StickerResource;

/**
 * Immutable snapshot of a task's state. Only state, progress and resource are kept. The code argument
 * is not stored.
 */
public final class LoadState implements TaskStatus {

    public final int state;
    public final float progress;
    public final StickerResource resource;

    public LoadState(int state, float progress, int code, StickerResource resource) {
        this.state = state;
        this.progress = progress;
        this.resource = resource;
    }

    public static LoadState loading(float progress) {
        return new LoadState(0, progress, 0, null);
    }

    public static LoadState canceled(float progress) {
        return new LoadState(1, progress, 0, null);
    }

    public static LoadState failed(float progress, int code) {
        return new LoadState(2, progress, code, null);
    }

    public static LoadState done(StickerResource resource) {
        // Done always reports progress 1f, whatever the progress was before the install.
        return new LoadState(3, 1f, 0, resource);
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public StickerResource getInfo() {
        // This is null for every state except one built by done().
        return resource;
    }

    @Override
    public boolean isLoading() {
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
