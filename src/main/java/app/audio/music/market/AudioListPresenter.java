/*
 * Keeps the market music list and drives paging, download toggling, preview playback and adding a
 * track to the clip edit. Building the instance starts a first MarketMusicLoadTask on the shared
 * itemsByKey map. The task answers through onCache, onResult and onEmpty, which fill items and set
 * the attached controller's loading state. loadMore starts a further task only after a non-cache
 * result has arrived and no other page is pending. Item queries accept any Object and answer false
 * or null when it is not a MarketMusicItem.
 */
package app.audio.music.market;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.LiveData;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;

import app.util2.ColorUtils;
import app.base.BaseModel;
import app.editor.clip.ClipEditManager;
import app.music.library.MusicUtils;
import audio.player.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class AudioListPresenter extends BaseModel<AudioListController> implements MediaPlayer.OnCompletionListener, MarketMusicDataSource, MarketMusicLoadTask.MarketMusicLoadCallback {
    /**
     * Created lazily on the first getInstance() call, which also starts the first load through the
     * constructor.
     */
    public static AudioListPresenter instance;

    public static AudioListPresenter getInstance() {
        if (null == instance) {
            instance = new AudioListPresenter();
        }
        return instance;
    }

    /**
     * The same map is handed to every load task started here, the first one and each page from
     * loadMore.
     */
    public final ArrayMap<String, MarketMusicItem> itemsByKey = new ArrayMap<>();

    public final ArrayList<MarketMusicItem> items = new ArrayList<>();
    /**
     * Set by each onResult; while it is true loadMore starts nothing.
     */
    public boolean fromCache = false;
    /**
     * Works as a pending-load guard: it starts true so loadMore waits for the first onResult, is
     * set true again before each page request, and onResult resets it to false.
     */
    public boolean loaded = true;

    public AudioListPresenter() {
        MarketMusicLoadTask.start(this, itemsByKey, true);
    }

    public void release() {

    }

    public void loadMore() {
        // Example: after onResult(false, ...), loaded is false and fromCache is false, so the
        // first loadMore sets loaded to true and starts a page; a second call before the next
        // onResult is ignored.
        if (!loaded && !fromCache) {
            loaded = true;
            MarketMusicLoadTask.start(this, itemsByKey, false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return items.get(position);
    }

    @Override
    public boolean isSelected(Object item) {
        if (item instanceof MarketMusicItem) {
            // True while the item has a download in progress; downloadMusic uses the same check to
            // decide between cancelling and starting.
            return ((MarketMusicItem) item).attachExistingDownload();
        }

        return false;
    }

    @Override
    public boolean isDownloaded(Object item) {
        return item instanceof MarketMusicItem && ((MarketMusicItem) item).hasLocalFile();
    }

    @Override
    public LiveData<Float> getProgressLiveData(Object item) {
        if (item instanceof MarketMusicItem) {
            return ((MarketMusicItem) item).getProgressLiveData();
        }

        return null;
    }

    @Override
    public String getItemName(Object item) {
        return item instanceof MarketMusicItem ? ((MarketMusicItem) item).getName() : null;
    }

    @Override
    public String getItemDuration(Object item) {
        return item instanceof MarketMusicItem ? ((MarketMusicItem) item).getFileDuration() : null;
    }

    @Override
    public String getItemUrl(Object item) {
        return item instanceof MarketMusicItem ? ((MarketMusicItem) item).getDownloadUrlText() : null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioListController vm = getView();
        if (null != vm) {
            vm.onPlaybackComplete();
        }
    }


    /**
     * Replaces the list only for non-null data; null leaves both the list and the loading state
     * untouched, and the paging flags are never changed here.
     */
    @Override
    public void onCache(List<MarketMusicItem> data) {
        if (data != null) {
            items.clear();
            items.addAll(data);
            AudioListController vm = getView();
            if (vm != null) {
                vm.setLoading(false);
            }
        }
    }

    @Override
    public void onResult(boolean fromCache, List<MarketMusicItem> data) {
        // Both flags are updated before branching, so loadMore can start the next page right after
        // this returns.
        this.loaded = false;
        this.fromCache = fromCache;
        // A cache result replaces the list (or empties it when data is null) and hides loading.
        // Any other result leaves items as they are, does not use data, and shows loading.
        if (fromCache) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }

            AudioListController vm = getView();
            if (vm != null) {
                vm.setLoading(false);
            }
        } else {
            AudioListController vm = getView();
            if (vm != null) {
                vm.setLoading(true);
            }
        }
    }

    @Override
    public void onEmpty() {
        // Only asks the view to refresh; items and the paging flags stay unchanged.
        AudioListController vm = getView();
        if (vm != null) {
            vm.onDataChanged();
        }
    }

    public void stopPreview() {
        // Stops the shared AudioPlayer whatever item it is playing.
        AudioPlayer.getInstance().stop();
    }

    public void downloadMusic(Object item) {
        if (item instanceof MarketMusicItem) {
            MarketMusicItem info = (MarketMusicItem) item;
            //已经下载完成不从处理
            if (info.hasLocalFile()) {
                return;
            }

            //正在下载
            if (info.attachExistingDownload()) {
                // A click on an item that is still downloading cancels it; otherwise a new
                // download starts.
                info.cancelDownload();
            } else {
                info.startDownload();
            }
        }
    }

    public void addMusic(Object item) {
        if (!(item instanceof MarketMusicItem)) {
            return;
        }

        MarketMusicItem info = (MarketMusicItem) item;
        String localPath = info.getFilePath();
        long duration = info.getDurationMs();

        // Both a non-empty local path and a positive duration are required; otherwise the method
        // returns before the dialog-hide event is posted.
        if (TextUtils.isEmpty(localPath) || duration <= 0) {
            return;
        }

        // The undo entry and the recent-music record are added only when the clip was actually
        // added.
        if (MusicUtils.addClipByPath(localPath, duration)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_music));
            MusicUtils.addRecentMusic(MusicUtils.toMediaResourceInfo(info));
        }
        // Posted whenever the guards above pass, even if addClipByPath returned false.
        LiveEventBus.get("hide_audio_music_dialog").post(null);
    }

    public void togglePreview(Object item) {
        if (item instanceof MarketMusicItem) {
            // Passes itself as the completion listener, so the end of playback can reach
            // onCompletion and from there the controller and the view.
            MusicUtils.playPreview(((MarketMusicItem) item).getFilePath(), this);
        }
    }
}
