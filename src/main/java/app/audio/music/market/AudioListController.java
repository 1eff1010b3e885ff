/*
 * A view-model that hands list queries and user actions to the shared presenter. It passes the
 * presenter's callbacks for loading, data change and end of preview to the attached view. Each
 * view callback first reads getValue() and drops the call when no view is attached, so nothing is
 * queued for a view that arrives later.
 */
package app.audio.music.market;

import androidx.lifecycle.LiveData;

import app.base.BaseViewModel;

public class AudioListController extends BaseViewModel<AudioListView, AudioListPresenter> implements AudioListView, MarketMusicDataSource {
    public AudioListController() {
        super();
        // Every controller is given the instance from getInstance(), so the item list and load
        // flags live in that one presenter rather than in each controller.
        setModel(AudioListPresenter.getInstance());
    }

    @Override
    public int getCount() {
        // Count and items come straight from the presenter's items list, so a list adapter sees
        // each refill made by the load callbacks as soon as it rebinds.
        return getModel().getCount();
    }

    @Override
    public Object getItem(int position) {
        return getModel().getItem(position);
    }

    @Override
    public boolean isSelected(Object item) {
        return getModel().isSelected(item);
    }

    @Override
    public boolean isDownloaded(Object item) {
        return getModel().isDownloaded(item);
    }

    @Override
    public LiveData<Float> getProgressLiveData(Object item) {
        return getModel().getProgressLiveData(item);
    }

    @Override
    public String getItemName(Object item) {
        return getModel().getItemName(item);
    }

    @Override
    public String getItemDuration(Object item) {
        return getModel().getItemDuration(item);
    }

    @Override
    public String getItemUrl(Object item) {
        return getModel().getItemUrl(item);
    }

    @Override
    public void setLoading(boolean loading) {
        // getValue() can be null while no view is attached; in that case the loading change is
        // skipped, not stored.
        AudioListView view = getValue();
        if (null != view) {
            view.setLoading(loading);
        }
    }

    @Override
    public void onDataChanged() {
        AudioListView view = getValue();
        if (view != null) {
            view.onDataChanged();
        }
    }

    @Override
    public void onPlaybackComplete() {
        AudioListView view = getValue();
        if (null != view) {
            view.onPlaybackComplete();
        }
    }

    public void loadMore() {
        getModel().loadMore();
    }

    public void stopPreview() {
        getModel().stopPreview();
    }

    public void togglePreview(Object item) {
        getModel().togglePreview(item);
    }

    public void addMusic(Object item) {
        getModel().addMusic(item);
    }

    public void downloadMusic(Object item) {
        getModel().downloadMusic(item);
    }

    public void release() {
        getModel().release();
    }
}
