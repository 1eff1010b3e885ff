/*
 * Process-wide store of sound-effect items behind the effects screen. It starts a LoadTask when
 * created, keeps the loaded list and answers EffectSource queries for each item. LoadTask can
 * first hand back locally stored items through onCached and later the merged market list through
 * onLoaded; both replace the items list and update the presenter's failure state. User actions
 * arrive through the presenter: adding to the timeline, previewing, and starting or cancelling
 * downloads.
 */
package app.audio.item;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.LiveData;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.base.BaseModel;
import app.editor.clip.ClipEditManager;
import app.music.library.MusicUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public final class EffectModel extends BaseModel<EffectPresenter> implements EffectSource,
        LoadTask.LoadCallback, MediaPlayer.OnCompletionListener {

    public static EffectModel instance;

    /**
     * Shared with every LoadTask run, so each key keeps the same AudioItem instance, along with
     * its download task and progress, across reloads.
     */
    public final ArrayMap<String, AudioItem> itemMap = new ArrayMap<String, AudioItem>();
    public final ArrayList<AudioItem> items = new ArrayList<AudioItem>();

    public boolean loading = false;
    /**
     * True from construction until a load reaches onLoaded; refresh will not start a load while it
     * is set.
     */
    public boolean stale = true;

    public EffectModel() {
        LoadTask.start(this, itemMap, true);
    }

    /**
     * Lazily creates the single instance, which starts its first load in the constructor.
     */
    public static EffectModel getInstance() {
        if (instance == null) {
            instance = new EffectModel();
        }
        return instance;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getName(Object item) {
        if (item instanceof AudioItem) {
            AudioItem audioItem = (AudioItem) item;
            return audioItem.getTitle();
        }
        return null;
    }

    @Override
    public boolean isDownloaded(Object item) {
        if (item instanceof AudioItem) {
            AudioItem audioItem = (AudioItem) item;
            return audioItem.isLocal();
        }
        return false;
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        if (item instanceof AudioItem) {
            AudioItem audioItem = (AudioItem) item;
            return audioItem.getProgress();
        }
        return null;
    }

    @Override
    public String getDuration(Object item) {
        if (item instanceof AudioItem) {
            AudioItem audioItem = (AudioItem) item;
            return audioItem.getDurationText();
        }
        return null;
    }

    public void addToTimeline(Object item) {
        if (!(item instanceof AudioItem)) {
            return;
        }
        AudioItem audioItem = (AudioItem) item;
        String filePath = audioItem.getLocalPath();
        long durationMs = audioItem.getLocalDuration();
        // Only downloaded items with a positive duration can be added; items not yet downloaded
        // have a null path and zero duration.
        if (TextUtils.isEmpty(filePath) || durationMs <= 0) {
            return;
        }

        if (MusicUtils.addClipByPath(filePath, durationMs)) {
            ClipEditManager editor = ClipEditManager.getInstance();
            // The undo entry and the recent-music record are made only when the clip was actually
            // added.
            String actionLabel = ColorUtils.getString(R.string.edit_operation_add_Acoustics);
            editor.pushUndoAction(actionLabel);
            MediaResourceInfo resourceInfo = MusicUtils.toMediaResourceInfo(item);
            MusicUtils.addRecentMusic(resourceInfo);
        }

        // The dialog is hidden after any attempt that passed the checks, whether or not the clip
        // was added.
        LiveEventBus.get("hide_audio_music_dialog").post(null);
    }

    public void playPreview(Object item) {
        if (item instanceof AudioItem) {
            AudioItem audioItem = (AudioItem) item;
            // Items not yet downloaded give a null path, which playPreview ignores.
            MusicUtils.playPreview(audioItem.getLocalPath(), this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        EffectPresenter presenter = getView();
        if (presenter != null) {
            presenter.onPlaybackComplete();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void refresh() {
        if (stale || loading) {
            return;
        }
        // Marks the data stale so repeated calls do nothing until this load's onLoaded runs; false
        // means no early local list is published.
        stale = true;
        LoadTask.start(this, itemMap, false);
    }

    @Override
    public void onLoaded(boolean success, List<AudioItem> items) {
        stale = false;
        loading = false;
        // On failure the previous list, such as one filled by onCached, stays in place.
        if (success) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            EffectPresenter presenter = getView();
            if (presenter != null) {
                presenter.setLoadFailed(false);
            }
        } else {
            EffectPresenter presenter = getView();
            if (presenter != null) {
                presenter.setLoadFailed(true);
            }
        }
    }

    @Override
    public void onEmpty() {
        EffectPresenter presenter = getView();
        if (presenter != null) {
            presenter.onEmpty();
        }
    }

    @Override
    public void onCached(List<AudioItem> response) {
        if (response != null) {
            items.clear();
            items.addAll(response);
            EffectPresenter presenter = getView();
            if (presenter != null) {
                presenter.setLoadFailed(false);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isLoading(Object item) {
        if (item instanceof AudioItem) {
            AudioItem audioItem = (AudioItem) item;
            return audioItem.isDownloading();
        }
        return false;
    }

    public void togglePlay(Object item) {
        if (!(item instanceof AudioItem)) {
            return;
        }
        AudioItem audioItem = (AudioItem) item;
        if (audioItem.isLocal()) {
            return;
        }
        // Acts as a download toggle: a running task is cancelled, otherwise a new download begins.
        if (audioItem.isDownloading()) {
            audioItem.cancelDownload();
        } else {
            audioItem.download();
        }
    }
}
