/*
 * Previews an audio resource in a dialog and lets the user choose a start and an end with
 * MusicTrimBar. setMediaInfo has to come first, since initData does nothing without media info.
 * initData builds the player, seeds the range from the media info and listens to the bar, whose
 * callbacks pause, seek, update the labels and start playback on release. Player progress moves
 * the bar's line on the UI thread and rewinds to the trim start at the trim end. isPlaying,
 * needsSeek and playPositionUs coordinate pause and resume, and confirm writes the range back into
 * the media info for OnConfirmListener.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.base.BaseDialogFragment;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util.TimeUtils;
import app.logging2.Logger;
import app.util2.ScreenUtils;
import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import app.core.AppContext;

import java.text.MessageFormat;

/**
 * 只用于裁剪音频，这里更改时间的时候，使用的是毫秒
 */
public class TrimAudioDialog extends BaseDialogFragment {
    public static final String TAG = TrimAudioDialog.class.getSimpleName();
    public ImageView audioCover;
    public TextView audioName;
    public TextView tv_controller_time;
    public MusicTrimBar mMusicTrimBar;
    public ImageView ivControllerPlay;
    public TextView mTrimStartTime;
    public TextView mTrimEndTime;

    // 当前音频资源
    public MediaResourceInfo mediaInfo;
    // 当前播放器引擎
    public VideoPlayer player;
    public OnConfirmListener confirmListener;

    public long trimStartUs; // 从最开始开始裁剪的起始时间
    public long trimEndUs; // 裁剪的结束时间，播放到这里会停止
    public long playPositionUs; // 开始播放的位置
    /**
     * Set when the position changed or playback stopped; startPlayer then seeks to playPositionUs
     * before starting and clears it.
     */
    public boolean needsSeek;
    public boolean isPlaying;

    public String durationText;


    @Override public int getLayoutId() {
        return R.layout.dialog_preview_audio;
    }

    /**
     * Fills the name and cover only when setMediaInfo ran before the view was created; the cover
     * is fit-centered with 8 px rounded corners and shows a placeholder while loading.
     */
    @Override public void initView(View view) {
        if (mediaInfo != null) {
            Logger.d(TAG, "mediaResourceInfo = " + mediaInfo.toString());
            audioName.setText(mediaInfo.name);

            Glide.with(getContext())
                    .load(mediaInfo.coverPath)
                    .transform(new FitCenter(), new RoundedCorners(8))
                    .placeholder(R.drawable.ic_audio_common_thumbnail)
                    .into(audioCover);
        }
    }

    @Override public int getDialogWidth() {
        return 0;
    }

    @Override public int getDialogHeight() {
        return ScreenUtils.dp2px(requireContext(), 542);
    }

    @Override public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override public void initData() {
        // Without media info or a path nothing is set up: no player and no trim-bar listener.
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.path)) {
            return;
        }

        initPlayer(mediaInfo.path);

        trimStartUs = mediaInfo.startUs;
        // endUs in the media info is an end time; an unset (0) end means the whole length.
        trimEndUs = mediaInfo.endUs > 0 ? mediaInfo.endUs : mediaInfo.duration;

        durationText = TimeUtils.formatDuration(mediaInfo.duration);
        String timeText = "00:00 | "+durationText;
        tv_controller_time.setText(timeText);

        // The trim bar gets the full duration and the stored range; after this, its listener is
        // the only code that changes trimStartUs and trimEndUs.
        mMusicTrimBar.setTrimRange(mediaInfo.duration, trimStartUs, trimEndUs);
        mMusicTrimBar.setOnTrimBarChangeListener(new MusicTrimBar.OnTrimBarChangeListener() {
            @Override public void onTrimChanged(long startMs, long endMs, long progressMs, int dragMode) {

                // 裁剪的白色区域外
                if (dragMode == 4) {
                    return;
                }

                // A change reported while playing pauses playback and marks a seek, so playback
                // resumes from the new position rather than where it stopped.
                if (isPlaying) {
                    needsSeek = true;
                    pausePlayer();
                }

                // 这里进来是毫秒
                trimStartUs = startMs;
                trimEndUs = endMs;

                // 移动左游标或者拖动
                if (dragMode == 1 || dragMode == 3) {
                    playPositionUs = startMs;
                    player.seekTo((int)playPositionUs);
                }
                else if (dragMode == 2) {
                    // Previews the last 3000 ms before the end, never before the start: start
                    // 10000 with end 12000 seeks to 10000, and with end 20000 seeks to 17000.
                    playPositionUs = (endMs - 3000 <= startMs) ? startMs : (endMs - 3000);
                    player.seekTo((int)playPositionUs);
                }

                mTrimStartTime.setText(TimeUtils.formatDuration(startMs));
                mTrimEndTime.setText(TimeUtils.formatDuration(endMs));

                // 松开游标后，如果不是播放状态，触发播放按钮的动作
                if (!isPlaying && dragMode == 0) {
                    // performClick goes through the bound click listener to onClickEvent and
                    // togglePlayer, so releasing a thumb starts playback.
                    ivControllerPlay.performClick();
                }
            }
        });


    }


    /**
     * Creates the player from PlayerFactory and gives it a new TextureView and the path. It then
     * hooks completion and progress; on completion, and on reaching trimEndUs, it pauses, flags a
     * seek and rewinds to the trim start.
     */
    public final void initPlayer(String audioPath) {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }

        player = (VideoPlayer) PlayerFactory.create(2);
        player.setTextureView(new TextureView(getContext()));
        player.setDataSource(audioPath);
        final Context context = getContext();

        final int maxWidth = ScreenUtils.dp2px(context, 320);
        final int maxHeight = ScreenUtils.dp2px(context, 325);

        player.setOnVideoSizeChangedListener((width, height) -> {});

        player.setOnPlayerListener(new VideoPlayer.OnPlayerListener() {
            @Override public void onCompletion() {
                pausePlayer();
                needsSeek = true;
                resetPlayback();
            }

            @Override public void onProgress(int currentMs) {
                // UI work is posted with runOnUiThread, and the getView check drops updates that
                // run after the dialog's view is gone.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (getView() == null) {
                            return;
                        }

                        mMusicTrimBar.setCurrentProgress(currentMs);
                        tv_controller_time.setText(MessageFormat.format("{0} | {1}", TimeUtils.formatDuration(currentMs), durationText));

                        // 播放到了裁剪的边界
                        if (currentMs >= trimEndUs) {
                            // Playback stops at the first progress report at or past trimEndUs.
                            pausePlayer();
                            needsSeek = true;
                            resetPlayback();
                        }
                    });
                }
            }

            @Override public void onError() {

            }
        });
    }

    /**
     * Seeks to the trim start right away, then shows the play button and resets the time label on
     * the UI thread; it returns without seeking when the fragment has no activity.
     */
    public final void resetPlayback() {
        if (getActivity() == null) {
            return;
        }

        playPositionUs = trimStartUs;
        player.seekTo((int)playPositionUs);
        getActivity().runOnUiThread(() -> {
            if (getView() == null) {
                return;
            }
            ivControllerPlay.setVisibility(View.VISIBLE);
            String finallyText = TimeUtils.formatDuration(trimStartUs) +" | "+durationText;
            tv_controller_time.setText(finallyText);
        });

    }

    public final void togglePlayer() {
        if (isPlaying) {
            pausePlayer();
        }
        else {
            startPlayer();
        }
    }

    /**
     * Also runs when no player exists, e.g. from onPause, and then still resets the flag and the
     * button icon.
     */
    public final void pausePlayer() {
        isPlaying = false;
        if (player != null) {
            player.pause();
        }
        ivControllerPlay.setImageResource(R.drawable.ic_black_play);
    }

    public final void startPlayer() {
        if (player == null) {
            return;
        }

        isPlaying = true;

        // After a seek the line moves to trimStartUs at once; later progress reports move it to
        // the played position.
        if (needsSeek) {
            player.seekTo((int)playPositionUs);
            mMusicTrimBar.setCurrentProgress(trimStartUs);
        }
        needsSeek = false;
        player.start();

        ivControllerPlay.setImageResource(R.drawable.ic_black_stop);
    }


    @Override public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Release runs on the app executor rather than the UI thread, and the field is checked
            // again when the task runs.
            AppContext.getInstance().getExecutor().execute(() ->{
                if (player != null) {
                    player.release();
                }
            });
        }
    }

    @Override public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            ScreenUtils.setupWindow(getDialog().getWindow());
        }
    }




    public void onClickEvent(View view) {
        // Clicks on the audio cover also reach this method but match no case.
        switch (view.getId()) {
            case R.id.iv_preview_cancel: {
                dismiss();
                break;
            }
            // Writes the chosen range into the same MediaResourceInfo object that was passed in
            // and hands it to the listener; this branch does not dismiss the dialog.
            case R.id.iv_preview_confirm: {
                // 没监听就算了
                if (confirmListener == null || mediaInfo == null) {
                    break;
                }
                // endUs is written back as an end time, as initData reads it.
                mediaInfo.startUs = trimStartUs;
                mediaInfo.endUs = trimEndUs;
                confirmListener.onConfirm(mediaInfo);
                break;
            }

            case R.id.iv_controller_play: {
                togglePlayer();
                break;
            }
        }
    }


    public void setMediaInfo(MediaResourceInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }


    public interface OnConfirmListener{
        void onConfirm(MediaResourceInfo mediaInfo);
    }
}
