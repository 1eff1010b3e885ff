/*
 * Sits between the effects screen and the shared EffectModel. It forwards user actions and
 * EffectSource queries to the model, and passes the model's view callbacks on to whatever view is
 * bound. Because it implements EffectSource, the adapter reads the model's items through it. A
 * view callback is dropped when no view is held.
 */
package app.audio.item;

import androidx.lifecycle.LiveData;

import app.base.BaseViewModel;

public final class EffectPresenter extends BaseViewModel<EffectView, EffectModel> implements EffectView, EffectSource {

    public EffectPresenter() {
        // Every presenter shares the singleton model, so items and download state outlive a single
        // screen.
        setModel(EffectModel.getInstance());
    }

    @Override
    public void setLoadFailed(boolean failed) {
        EffectView view = getValue();
        if (view != null) {
            view.setLoadFailed(failed);
        }
    }

    @Override
    public void onPlaybackComplete() {
        EffectView view = getValue();
        if (view != null) {
            view.onPlaybackComplete();
        }
    }

    @Override
    public void onEmpty() {
        EffectView view = getValue();
        if (view != null) {
            view.onEmpty();
        }
    }

    @Override
    public boolean isDownloaded(Object item) {
        return getModel().isDownloaded(item);
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return getModel().getProgress(item);
    }

    @Override
    public String getName(Object item) {
        return getModel().getName(item);
    }

    @Override
    public int getCount() {
        return getModel().getCount();
    }

    @Override
    public String getDuration(Object item) {
        return getModel().getDuration(item);
    }

    @Override
    public boolean isLoading(Object item) {
        return getModel().isLoading(item);
    }

    @Override
    public Object getItem(int position) {
        return getModel().getItem(position);
    }

    public void playPreview(Object item) {
        getModel().playPreview(item);
    }

    /**
     * Loading goes through the model's refresh, which is ignored while an earlier load is still
     * outstanding.
     */
    public void loadData() {
        getModel().refresh();
    }

    public void addToTimeline(Object item) {
        getModel().addToTimeline(item);
    }

    public void resume() {
        getModel().resume();
    }

    public void pause() {
        getModel().pause();
    }

    public void togglePlay(Object item) {
        getModel().togglePlay(item);
    }
}
