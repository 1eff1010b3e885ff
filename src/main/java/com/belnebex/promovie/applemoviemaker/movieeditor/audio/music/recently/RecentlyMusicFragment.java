/*
 * Shows a list of music entries loaded by LocalMusicListPresenter and lets the user preview, trim
 * or add each one. A row tap moves the adapter's playing position and starts a preview; the cut
 * action opens TrimAudioDialog, and the add action adds the whole file. A successful add records
 * an undo step and a recent-music entry, and every add attempt past the damaged-file check hides
 * the audio panel through LiveEventBus. rVEffectView must be bound by the view binding before
 * initView runs, and results arrive later through showMusicList.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.recently;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.TrimAudioDialog;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import ui.base.BaseFragment;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.editor.clip.ClipEditManager;
import app.music.library.MusicUtils;
import app.music.list.LocalMusicAdapter;
import app.music.list.LocalMusicListPresenter;
import app.music.list.MusicListView;
import app.ui.tip.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently audio Fragment
 */
public class RecentlyMusicFragment extends BaseFragment<LocalMusicListPresenter> implements MusicListView {

    /**
     * Used as the log tag when a trimmed entry is confirmed.
     */
    public static final String TAG = RecentlyMusicFragment.class.getSimpleName();

    /**
     * The argument bundle is left empty; nothing in this class reads arguments.
     */
    public static RecentlyMusicFragment newInstance() {
        Bundle args = new Bundle();

        RecentlyMusicFragment fragment = new RecentlyMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned from outside by the view binding; initView calls setAdapter on it, so it must
     * already be set.
     */
    public RecyclerView rVEffectView;
    /**
     * Indexed by adapter position in every listener; showMusicList refills this same object rather
     * than replacing it.
     */
    public ArrayList<MediaResourceInfo> musicList;
    public LocalMusicAdapter adapter;
    public Context context;

    @Override
    public LocalMusicListPresenter createPresenter() {
        return new LocalMusicListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_music;
    }

    @Override
    public void initView(View view) {
        musicList = new ArrayList<>();
        context = getContext();
        adapter = new LocalMusicAdapter(context, musicList);
        rVEffectView.setAdapter(adapter);
        // Damaged entries only show a toast and never start a preview.
        adapter.setItemClickListener(position -> {
            MediaResourceInfo mediaResourceInfo = musicList.get(position);
            if (mediaResourceInfo.isDamaged) {
                ToastUtils.showShort(context, R.string.unsupported_format);
                return;
            }
            // The old position is read before it is overwritten, so the row that was playing can
            // still be redrawn.
            final int oldIndex = adapter.getPlayingPosition();
            adapter.setPlayingPosition(position);
            MusicUtils.playPreview(mediaResourceInfo.path, adapter);

            // A negative old index means no row was playing, so only the tapped row is refreshed.
            // Tapping the row that is already playing refreshes that one row twice.
            if (oldIndex < 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyItemChanged(oldIndex);
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setActionListener(new LocalMusicAdapter.OnMusicActionListener() {
            @Override
            public void onPreCutClick(int position) {
                MediaResourceInfo mediaResourceInfo = musicList.get(position);
                if (mediaResourceInfo.isDamaged) {
                    ToastUtils.showShort(context, R.string.unsupported_format);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Audio_Type_Failure", mediaResourceInfo.mimeType);
                    return;
                }
                TrimAudioDialog dialog = new TrimAudioDialog();
                dialog.setMediaInfo(mediaResourceInfo);
                dialog.setConfirmListener(new TrimAudioDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MediaResourceInfo info) {
                        Logger.debug(TAG, "trim MediaResourceInfo = " + JsonUtils.toJson(info));
                        // The trimmed range is written onto the list entry itself, so that entry
                        // keeps the new start and end while the list lives.
                        mediaResourceInfo.startUs = info.startUs;
                        mediaResourceInfo.endUs = info.endUs;
                        if (MusicUtils.addClip(mediaResourceInfo)) {
                            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_music));
                            // The recent list receives the dialog's returned object, not the list
                            // entry.
                            MusicUtils.addRecentMusic(info);
                        }
                        // The dialog is closed and the panel is hidden even when addClip returns
                        // false.
                        dialog.dismissDialog();
                        //隐藏底部面板
                        LiveEventBus.get("hide_audio_music_dialog").post(null);
                    }
                });
                dialog.show(getChildFragmentManager(), "preview");
                // The list preview is stopped once the trim dialog is on screen.
                MusicUtils.stopPreview();
                adapter.resumePlaying();
            }

            @Override
            public void onAddClick(int position) {
                MediaResourceInfo mediaResourceInfo = musicList.get(position);
                if (mediaResourceInfo.isDamaged) {
                    ToastUtils.showShort(context, R.string.unsupported_format);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Audio_Type_Failure", mediaResourceInfo.mimeType);
                    return;
                }
                // The success event is logged before the add is attempted, so it is recorded even
                // if addClipByPath then returns false.
                TrackEventUtils.trackEvent("Import_Data", "Import__Audio_Type_Success", mediaResourceInfo.mimeType);
                // The undo step and the recent entry are recorded only when the add succeeds; the
                // panel is hidden in both cases.
                if (MusicUtils.addClipByPath(mediaResourceInfo.path, mediaResourceInfo.duration)) {
                    ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_music));
                    MusicUtils.addRecentMusic(mediaResourceInfo);
                }
                //隐藏底部面板
                LiveEventBus.get("hide_audio_music_dialog").post(null);
            }
        });
    }

    @Override
    public void initData() {
        // The loaded list comes back through showMusicList.
        presenter.loadMusicList();
    }

    @Override
    public void showMusicList(List<MediaResourceInfo> list) {
        // Clearing and refilling in place keeps the reference handed over in initView, and
        // notifyDataSetChanged redraws every row.
        musicList.clear();
        musicList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both the adapter's playing state and the preview are stopped, so audio does not keep
        // playing after the fragment leaves the foreground.
        adapter.stopPlaying();
        MusicUtils.pausePreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is saved as soon as the tip is shown, so the tip appears only once for as long
        // as the stored preference exists. The tracking event below fires on every resume.
        if (!PrefsUtils.getBoolean("local_music_has_tip", false)) {
            final TipDialog dialog = new TipDialog(context);
            dialog.setTip(getResources().getString(R.string.local_music_first_tip));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            PrefsUtils.putBoolean("local_music_has_tip", true);
        }
        TrackEventUtils.trackEvent("Audio_Data", "Audio_Type", "audio_recent");
    }
}
