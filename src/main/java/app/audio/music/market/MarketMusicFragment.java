/*
 * A fragment for the market music list. The constructor builds an AudioListController bound to the
 * fragment's LiveData and hands it to the adapter as the data source. Holder callbacks are routed
 * to the controller (add, download, preview) and to the adapter (row highlight). A precut tap
 * opens TrimAudioDialog, and confirming it adds the trimmed clip and closes the enclosing music
 * dialog through the bus. onPause stops the preview in the controller, the adapter and MusicUtils.
 */
package app.audio.music.market;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.TrimAudioDialog;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.base.TimelineFragment;
import app.music.library.MusicUtils;
import app.editor.clip.ClipEditManager;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util2.ColorUtils;

public class MarketMusicFragment extends TimelineFragment
        implements AudioListView, AudioViewHolder.ItemActionListener {
    public static final String TAG = MarketMusicFragment.class.getSimpleName();

    public final AudioListController presenter;
    public final MarketMusicAdapter adapter;

    public static MarketMusicFragment newInstance() {
        return new MarketMusicFragment();
    }

    public MarketMusicFragment() {
        super(R.layout.fragmet_audio_track);
        AudioListController presenter = new AudioListController();
        // The controller is built in the constructor, before any view exists, because the final
        // adapter field needs it as its data source.
        presenter.bindLiveData(getLiveData());
        this.presenter = presenter;
        this.adapter = new MarketMusicAdapter(this, presenter);
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading changes only trigger a full redraw; the flag itself is not used here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick(AudioViewHolder holder) {
        presenter.addMusic(holder.getItem());
    }

    @Override
    public void onDownloadClick(AudioViewHolder holder) {
        presenter.downloadMusic(holder.getItem());
        // Binds the holder to the controller's progress after the download is requested, so the
        // row can follow it.
        holder.bindProgress(presenter);
    }

    @Override
    public void onItemSelected(AudioViewHolder holder) {
        if (holder == null) {
            return;
        }
        // The adapter's highlight and the controller's preview are toggled with the same holder so
        // both stay on one item.
        adapter.togglePreview(holder.getAdapterPosition());
        presenter.togglePreview(holder.getItem());
    }

    @Override
    public void onDownloadFinished(AudioViewHolder holder) {
        holder.bindProgress(presenter);
    }

    @Override
    public void onPlaybackComplete() {
        adapter.stopPlayback();
    }

    @Override
    public void onPreCutClick(AudioViewHolder holder) {
        Logger.debug(TAG, "onItemPrecutClick!!!");

        if (holder == null) {
            return;
        }
        // The holder's info is fetched twice, once to check for null and once to use.
        if (holder.toMediaResourceInfo() == null) {
            return;
        }

        MediaResourceInfo info = holder.toMediaResourceInfo();
        Logger.debug(TAG, "MediaResourceInfo = " + JsonUtils.toJson(info));


        TrimAudioDialog dialog = new TrimAudioDialog();
        dialog.setMediaInfo(info);
        dialog.setConfirmListener(new TrimAudioDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MediaResourceInfo resourceInfo) {
                Logger.debug(TAG, "trim MediaResourceInfo = " + JsonUtils.toJson(resourceInfo));
                // Only the trimmed start and end are copied back onto the holder's info; other
                // fields from the dialog's result are not used.
                info.startUs = resourceInfo.startUs;
                info.endUs = resourceInfo.endUs;

                // The undo entry and the recent-music record are added only when addClip succeeds.
                // The dialog is dismissed and the hide event posted either way.
                if (MusicUtils.addClip(info)) {
                    ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_music));
                    MusicUtils.addRecentMusic(info);
                }
                dialog.dismiss();
                // AudioMusicDialog observes this key and dismisses itself when it fires.
                LiveEventBus.get("hide_audio_music_dialog").post(null);
            }
        });

        dialog.show(getChildFragmentManager(), "preview");

        // After the trim dialog opens, MusicUtils preview is stopped. resumePreview then flips a
        // playing row to paused, so the list icon matches.
        MusicUtils.stopPreview();
        adapter.resumePreview();
    }

    @Override
    public void onItemLongClick(AudioViewHolder holder) {
        presenter.addMusic(holder.getItem());
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root view must be the RecyclerView, otherwise this cast throws.
        RecyclerView recyclerView = (RecyclerView) view;
        Context context = requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        setState(this);
        presenter.loadMore();
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.release();
        TrackEventUtils.trackEvent("Audio_Data", "Audio_Type", "audio_music");
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onStop!!!");

        // Stops the controller's preview, broadcasts a refresh to all rows, then clears the
        // selection. For example, with row 3 playing, togglePreview(-1) redraws row 3 and leaves
        // playingPosition at -1 with isPlaying false.
        presenter.stopPreview();

        adapter.stopPreview();
        adapter.togglePreview(-1);

        MusicUtils.pausePreview();
    }

}
