/*
 * Lists music items loaded by the presenter and lets the user preview a track, add it, or trim it
 * and then add it. initData asks the presenter to load the items, which come back through
 * showLocalMusic. initView builds the adapter over mediaList and wires its preview and action
 * callbacks. Adding goes through MusicUtils; an undo step and a recent entry are recorded only
 * when the add succeeds, then an event is posted that hides the music dialog. Pausing the fragment
 * stops any preview.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.local;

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
import app.music.library.MusicUtils;
import app.audio.music.local.LocalMusicAdapter;
import app.audio.music.local.LocalMusicPresenter;
import app.audio.music.local.LocalMusicView;
import app.editor.clip.ClipEditManager;
import app.ui.tip.TipDialog;

import java.util.ArrayList;

public class LocalMusicFragment extends BaseFragment<LocalMusicPresenter> implements LocalMusicView {

    public LocalMusicAdapter adapter;
    public Context context;
    public RecyclerView rVEffectView;
    /**
     * The list given to the adapter in initView; it is refilled in place and never reassigned
     * afterwards.
     */
    public ArrayList<MediaResourceInfo> mediaList;

    public static final String TAG = LocalMusicFragment.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_music;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static LocalMusicFragment newInstance() {
        Bundle bundle = new Bundle();
        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        localMusicFragment.setArguments(bundle);
        return localMusicFragment;
    }

    /**
     * Static accessors used by the anonymous listener below; mediaListOf returns a raw ArrayList,
     * so callers cast each item.
     */
    public static ArrayList mediaListOf(LocalMusicFragment fragment) {
        return fragment.mediaList;
    }

    public static Context contextOf(LocalMusicFragment fragment) {
        return fragment.context;
    }

    public static LocalMusicAdapter adapterOf(LocalMusicFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void initData() {
        // Loading starts here, and the results arrive later through showLocalMusic.
        presenter.loadLocalMusic();
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Stops both the adapter's preview state and the player, so nothing keeps playing while
        // the fragment is paused.
        adapter.stopPreview();
        MusicUtils.pausePreview();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // The tip shows once, because the flag is saved right after showing it; the event below is
        // logged on every resume.
        if (!PrefsUtils.getBoolean("local_music_has_tip", false)) {
            TipDialog tipDialog = new TipDialog(context);
            tipDialog.setTip(getResources().getString(R.string.local_music_first_tip));
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
            PrefsUtils.putBoolean("local_music_has_tip", true);
        }
        TrackEventUtils.trackEvent("Audio_Data", "Audio_Type", "audio_my_music");
    }

    @Override
    public LocalMusicPresenter createPresenter() {
        return new LocalMusicPresenter();
    }

    @Override
    public void showLocalMusic(ArrayList<MediaResourceInfo> list) {
        // Refills the existing list rather than replacing it, keeping the object that was passed
        // to the adapter.
        mediaList.clear();
        mediaList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses rVEffectView, which LocalMusicFragment_ViewBinding assigns.
     */
    @Override
    public void initView(View view) {
        mediaList = new ArrayList<>();
        context = getContext();
        adapter = new LocalMusicAdapter(context, mediaList);
        rVEffectView.setAdapter(adapter);
        // Tapping a row toggles its preview; a damaged item only shows a toast.
        adapter.setPrecutListener(position -> {
            MediaResourceInfo mediaResourceInfo = mediaList.get(position);
            if (mediaResourceInfo.isDamaged) {
                ToastUtils.showShort(context, R.string.unsupported_format);
                return;
            }
            // The playing row is read before toggling, so both the old and the new row can be
            // redrawn; a negative value means nothing was playing, and then only the tapped row is
            // refreshed.
            int playingPosition = adapter.getPlayingPosition();
            adapter.togglePreview(position);
            MusicUtils.playPreview(mediaResourceInfo.path, adapter);
            if (playingPosition < 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyItemChanged(playingPosition);
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setActionListener(new LocalMusicAdapter.ActionListener() {
            @Override
            public void onAdd(int position) {
                MediaResourceInfo mediaResourceInfo = (MediaResourceInfo) LocalMusicFragment.mediaListOf(LocalMusicFragment.this).get(position);
                if (mediaResourceInfo.isDamaged) {
                    ToastUtils.showShort(LocalMusicFragment.contextOf(LocalMusicFragment.this), R.string.unsupported_format);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Audio_Type_Failure", mediaResourceInfo.mimeType);
                    return;
                }
                TrackEventUtils.trackEvent("Import_Data", "Import__Audio_Type_Success", mediaResourceInfo.mimeType);
                if (MusicUtils.addClipByPath(mediaResourceInfo.path, mediaResourceInfo.duration)) {
                    ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_music));
                    MusicUtils.addRecentMusic(mediaResourceInfo);
                }
                LiveEventBus.get("hide_audio_music_dialog").post(null);
            }

            @Override
            public void onPlay(int position) {
                final MediaResourceInfo mediaResourceInfo = (MediaResourceInfo) LocalMusicFragment.mediaListOf(LocalMusicFragment.this).get(position);
                if (mediaResourceInfo.isDamaged) {
                    ToastUtils.showShort(LocalMusicFragment.contextOf(LocalMusicFragment.this), R.string.unsupported_format);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Audio_Type_Failure", mediaResourceInfo.mimeType);
                    return;
                }
                // On confirm, the chosen start and end are written onto the list's own item, so
                // the trim stays on it afterwards, and the clip is then added as in onAdd.
                final TrimAudioDialog trimAudioDialog = new TrimAudioDialog();
                trimAudioDialog.setMediaInfo(mediaResourceInfo);
                trimAudioDialog.setConfirmListener(new TrimAudioDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MediaResourceInfo mediaInfo) {
                        Logger.debug(LocalMusicFragment.getLogTag(), "trim MediaResourceInfo = " + JsonUtils.toJson(mediaInfo));
                        mediaResourceInfo.startUs = mediaInfo.startUs;
                        mediaResourceInfo.endUs = mediaInfo.endUs;
                        if (MusicUtils.addClip(mediaResourceInfo)) {
                            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_music));
                            MusicUtils.addRecentMusic(mediaResourceInfo);
                        }
                        trimAudioDialog.dismiss();
                        LiveEventBus.get("hide_audio_music_dialog").post(null);
                    }
                });
                trimAudioDialog.show(LocalMusicFragment.this.getChildFragmentManager(), "preview");
                // show only commits a fragment transaction, so this preview stop runs before the
                // dialog appears.
                MusicUtils.stopPreview();
                LocalMusicFragment.adapterOf(LocalMusicFragment.this).resumePreview();
            }
        });
    }
}
