/*
 * One object serves as both the sticker list source and the sticker view. Data calls go to the
 * StickerPresenter model set in the constructor, and view calls are relayed to the view currently
 * held. Callers can therefore use it before a view is attached, and view queries then answer null
 * or -1.
 */
package e.e.a.e.g.v1.sticker;

import androidx.lifecycle.LiveData;

import app.base.BaseViewModel;

/**
 * List queries go to the model. View calls go to the StickerView currently held, and each one does
 * nothing when no view is held.
 */
public final class StickerViewModel extends BaseViewModel<StickerView, StickerPresenter> implements StickerSource, StickerView {

    public StickerViewModel() {
        // The model is attached once, at construction, and every forwarding method below depends
        // on it.
        setModel(StickerPresenter.create());
    }

    public boolean isRunning() {
        return getModel().isDownloading();
    }

    public void start() {
        getModel().reload();
    }

    public void stop() {
        getModel().onStart();
    }

    public void release() {
        getModel().onStop();
    }

    @Override
    public int getCount() {
        // Count and items come straight from the model, so a position passed to getItem follows
        // the model's ordering.
        return getModel().getCount();
    }

    @Override
    public String getFileUri(Object item) {
        return getModel().getFileUri(item);
    }

    public boolean hasItem(String sticker) {
        return getModel().onDownloadClick(sticker);
    }

    public void clear() {
        getModel().unregister();
    }

    /**
     * Returns the same LiveData object the model returns, so observers see the model's own
     * progress stream.
     */
    public LiveData<Float> getProgressLiveData() {
        return getModel().getProgress();
    }

    @Override
    public void setTag(String tag) {
        // getValue() is the attached view, or null when none is held.
        StickerView value = getValue();
        if (value != null) {
            value.setTag(tag);
        }
    }

    @Override
    public String getOnlyKey() {
        StickerView value = getValue();
        if (value != null) {
            return value.getOnlyKey();
        }
        // With no view attached there is no tag, so null is returned.
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getModel().getItem(position);
    }

    /**
     * Selecting an item is passed to the model as a click at that position.
     */
    public void setItem(Object item, int position) {
        getModel().onItemClick(item, position);
    }

    @Override
    public int getIndex() {
        StickerView value = getValue();
        if (value != null) {
            return value.getIndex();
        }
        // -1 means no view is attached. It is not a valid index.
        return -1;
    }

    @Override
    public void refresh() {
        StickerView value = getValue();
        if (value != null) {
            // refresh and onSelect are one-way calls; with no view held they are silently dropped.
            value.refresh();
        }
    }

    @Override
    public void onSelect() {
        StickerView value = getValue();
        if (value != null) {
            value.onSelect();
        }
    }

    @Override
    public void refreshStickers() {
        StickerView view = getValue();
        // Same guard as the other view calls: with no view held, this does nothing.
        if (view == null) {
            return;
        }
        view.refreshStickers();
    }
}
