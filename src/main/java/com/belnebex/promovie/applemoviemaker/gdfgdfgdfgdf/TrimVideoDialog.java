/*
 * Shows a dialog that previews one media clip and lets the user pick a trim range on a timeline
 * bar. initData builds a thumbnail strip, sets up the player and wires the bar, whose drags seek
 * the player and update trimStart and trimEnd. Thumbnails are extracted on a background
 * HandlerThread and appended to the strip on the main thread. Playback starts from trimStart and
 * pauses once reported progress reaches trimEnd, and seekPending makes the next start jump back to
 * trimStart. setMediaInfo must be called before initData runs, or the dialog dismisses itself;
 * confirm writes the range back into that same object.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view.TrimTimelineBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.media.picker.PreviewFrameAdapter;
import app.util.TimeUtils;
import app.base.BaseDialogFragment;
import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import app.logging2.Logger;
import app.util2.ScreenUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览视频等基础操作对话框
 */
public class TrimVideoDialog extends BaseDialogFragment {

    private static final String TAG = TrimVideoDialog.class.getSimpleName();

    protected TextureView previewMediaVideo;

    protected TextView tv_controller_time;

    //时间条
    protected TrimTimelineBar trimTimelineBar;

    protected RecyclerView cutFrameRecycle;

    protected ImageView ivControllerPlay;
    protected Button btn_template_re_select;
    protected AppCompatTextView mTvTips;

    /**
     * Stays null when the media path is empty, which is why the pause, destroy and dismiss paths
     * all check for null before using it.
     */
    private VideoPlayer player;

    //裁剪起始时间
    private long trimStart;
    //裁剪结束时间
    private long trimEnd;
    //素材信息
    private MediaResourceInfo mediaInfo;

    /**
     * Only appended to on the main thread, through mainHandler, so the adapter and the list stay
     * in step.
     */
    private List<Bitmap> frameList;
    private PreviewFrameAdapter frameAdapter;

    private String durationText;

    private boolean isPlaying;
    /**
     * When true, the next startPlayback seeks back to trimStart before playing; it is set when a
     * drag interrupts playback, when progress reaches trimEnd, and when the clip starts past zero.
     */
    private boolean seekPending;

    private Handler mainHandler;

    private HandlerThread frameThread;
    private Handler frameHandler;

    private ClipTrimListener clipTrimListener;

    /**
     * One of "normal", "template_add", "template_replace" or "splicing_replace" as compared in
     * this class; it controls which extra views are shown, which tracking event fires and what
     * reselect does.
     */
    private String editMode = "normal";

    private String mTemplateName;
    private String mTemplateType;

    public interface ClipTrimListener {
        void onClipTrimmed(MediaResourceInfo clipInfo);
    }


    public TrimVideoDialog() {
    }

    public static TrimVideoDialog newInstance() {
        return new TrimVideoDialog();
    }

    public void setMode(String mode) {
        editMode = mode;
    }

    public void setTemplateInfo(String name, String type) {
        mTemplateName = name;
        mTemplateType = type;
    }

    public void setClipTrimListener(ClipTrimListener listener) {
        this.clipTrimListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_preview_video;
    }

    public int getDialogStyle() {
        return 0;
    }

    @Override
    public int getDialogWidth() {
        Context context = requireContext();
        return ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 40);
    }

    @Override
    public void initData() {
        frameList = new ArrayList<>();
        // 图片缩略帧
        frameAdapter = new PreviewFrameAdapter(getContext(), frameList);
        cutFrameRecycle.setAdapter(frameAdapter);
        frameList.clear();
        // A null mediaInfo leaves nothing to preview, so the else branch closes the dialog at
        // once.
        if (mediaInfo != null) {
            //启动子线程抽取原视频，封面
            loadFrames(mediaInfo.path, 5);
            //初始化播放器
            setupPlayer(mediaInfo.path);
            trimStart = mediaInfo.startUs;
            trimEnd = mediaInfo.endUs;

            durationText = TimeUtils.formatDuration(mediaInfo.duration);
            String content = "0:00" + " | " + durationText;
            tv_controller_time.setText(content);


            // True for every mode except the two template_add and template_replace modes; it is
            // passed through as the last argument of setTimeRange.
            boolean isOneOfTemp = !(editMode.equals("template_add") || editMode.equals("template_replace"));

            if (editMode.equals("template_replace") || editMode.equals("splicing_replace")) {
                btn_template_re_select.setVisibility(View.VISIBLE);
            } else {
                btn_template_re_select.setVisibility(View.GONE);
            }

            if ("normal".equals(editMode)) {
                mTvTips.setVisibility(View.VISIBLE);
            } else {
                mTvTips.setVisibility(View.GONE);
            }

            // The first press of play must start at the clip's existing start, not at zero.
            if (trimStart > 0) {
                seekPending = true;
            }


            trimTimelineBar.setTimeRange(
                    mediaInfo.duration,
                    trimStart,
                    trimEnd,
                    0L,
                    2,
                    isOneOfTemp);
            // Called as an edge is dragged: the preview seeks to whichever edge moved, so a
            // right-edge drag shows the end frame and a left-edge drag the start frame.
            trimTimelineBar.setOnTimeLineChangeListener((startTime, endTime, durationTime, isLeft) -> {
                // Dragging while playing pauses and marks a pending seek, so the next play starts
                // from the new trimStart instead of the dragged edge.
                if (isPlaying) {
                    seekPending = true;
                    trimTimelineBar.setIndicatorView(false);
                    pausePlayback();
                }

                if (!isLeft) {
                    player.seekTo((int) endTime);
                } else {
                    player.seekTo((int) startTime);
                }
                trimStart = startTime;
                trimEnd = endTime;

                // Tracking fires only when the bar reports a durationTime of exactly 2, with the
                // event name chosen by whether the mode is template_add.
                if (durationTime == 2) {
                    if ("template_add".equals(editMode)) {
                        TrackEventUtils.trackEvent("tem_album_trim_bar",
                                "template_name", mTemplateName + "_" + mTemplateType);
                    } else {
                        TrackEventUtils.trackEvent("tem_edit_trim_bar",
                                "template_name", mTemplateName + "_" + mTemplateType);
                    }
                }
            });
        } else {
            dismiss();
        }
    }

    private void setupPlayer(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        //初始化播放器
        player = (VideoPlayer)
                PlayerFactory.create(2);

        //设置 TextureView
        player.setTextureView(previewMediaVideo);

        //设置播放地址
        player.setDataSource(path);

        //设置播放窗口大小
        Context context = getContext();
        final float maxWidth = ScreenUtils.dp2px(context, 320);
        final float maxHeight = ScreenUtils.dp2px(context, 325);

        player.setOnVideoSizeChangedListener((width, height) -> {
            adjustPreviewSize(width, height, maxWidth, maxHeight);
        });

        player.setOnPlayerListener(new VideoPlayer.OnPlayerListener() {
            @Override
            public void onPrepared() {
                // Starting and then pausing at once leaves the player paused at trimStart instead
                // of playing on its own once prepared.
                player.start();
                player.pause();
                //设置开始位置
                player.seekTo((int) trimStart);
            }

            @Override
            public void onCompletion() {
                resetPlayUi();
            }

            @Override
            public void onProgress(int timeMs) {
                // Progress callbacks are moved onto the UI thread, and are dropped if the fragment
                // is detached or its view is gone.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    Logger.debug(TAG, String.valueOf(timeMs));
                    trimTimelineBar.setProgress(timeMs);
                    tv_controller_time.setText(MessageFormat.format("{0} | {1}", TimeUtils.formatDuration(timeMs), durationText));
                    // Reaching the trim end pauses playback, marks a pending seek so the next play
                    // restarts from trimStart, and restores the idle controls.
                    if (timeMs >= trimEnd) {
                        pausePlayback();
                        seekPending = true;
                        resetPlayUi();
                    }
                });
            }
        });
    }

    private void adjustPreviewSize(int videoWidth, int videoHeight, float maxWidth, float maxHeight) {
        if (previewMediaVideo == null) {
            return;
        }
        // Fits the video inside the box while keeping its aspect ratio, using the smaller of the
        // two scale factors; for example a 1920x1080 video in a 960x975 box gives min(0.5, 0.903)
        // = 0.5 and a 960x540 view.
        float scale = Math.min(maxWidth / videoWidth, maxHeight / videoHeight);
        final ViewGroup.LayoutParams layoutParams = previewMediaVideo.getLayoutParams();
        layoutParams.width = (int) (videoWidth * scale);
        layoutParams.height = (int) (videoHeight * scale);
        previewMediaVideo.setLayoutParams(layoutParams);
    }

    private void resetPlayUi() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (getView() == null) {
                return;
            }
            ivControllerPlay.setVisibility(View.VISIBLE);
            trimTimelineBar.setIndicatorView(false);
            // The time label goes back to the "0:00 | total" form used before playback, not to the
            // last reported position.
            String content = "0:00" + " | " + durationText;
            tv_controller_time.setText(content);
        });
    }

    /**
     * 抽取缩略图
     */
    private void loadFrames(String path, int count) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Each call starts a new worker thread; onDismiss quits it, so queued extractions already
        // posted to it still run.
        frameThread = new HandlerThread("GetFrameThread");
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        for (int i = 0; i < count; i++) {
            final int frameIndex = i;
            frameHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each of the count tasks opens and releases its own retriever, and returns
                    // early if the source cannot be opened or reports no duration.
                    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        try {
                            retriever.setDataSource(path);
                        } catch (Exception e) {
                            retriever.release();
                            return;
                        }

                        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (TextUtils.isEmpty(durationStr)) {
                            retriever.release();
                            return;
                        }

                        int duration = Integer.parseInt(durationStr) - 1;
                        // Integer division comes before the multiply: a reported duration of 10000
                        // gives 9999 / 5 = 1999, so frame 2 is taken at 3998 and passed as 3998000
                        // to getFrameAtTime, which takes microseconds.
                        final int oneSecond = duration / count * frameIndex;

                        // 1s = 1000_000us
                        final Bitmap bitmap = retriever.getFrameAtTime(
                                oneSecond * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                        retriever.release();

                        // Once the dialog's view is gone, or no frame could be decoded, the
                        // thumbnail is not added to the strip.
                        final View view = getView();
                        if (view == null || bitmap == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                frameList.add(bitmap);
                                // The thumbnails are added in the order their tasks finish; with
                                // one worker thread these run in index order.
                                int position = frameList.size() - 1;
                                frameAdapter.notifyItemInserted(position);
                            }
                        });
                    } catch (Throwable th) {
                        throw new RuntimeException(th);
                    }

                }
            });
        }
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return false;
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_preview_cancel:
                dismiss();
                break;
            case R.id.iv_preview_confirm:
                // Confirm changes the shared MediaResourceInfo in place and passes the same object
                // back; without a listener nothing is written, and this branch does not dismiss
                // the dialog.
                if (clipTrimListener != null) {
                    //修改开始时间
                    mediaInfo.startUs = trimStart;
                    //修改结束时间
                    mediaInfo.endUs = trimEnd;
                    //回传
                    clipTrimListener.onClipTrimmed(mediaInfo);
                }
                break;
            case R.id.preview_media_video:
                pausePlayback();
                break;
            case R.id.iv_controller_play:
                startPlayback();
                break;
            case R.id.btn_template_re_select:
                if ("template_replace".equals(editMode)) {
                    TrackEventUtils.trackEvent("Templates_editing",
                            "tem_editing_data", "reselect_click");
                    // The replacement clip is asked for with the current trimmed length, so
                    // trimStart 2000 and trimEnd 7000 request 5000.
                    long duration = trimEnd - trimStart;
                    AddiMovieActivity.startForTrim(getActivity(), duration);
                } else if ("splicing_replace".equals(editMode)) {
                    AddiMovieActivity.startForSingleClip(getActivity());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Null checks let this run from onPause even when no player or views were set up.
     */
    private void pausePlayback() {
        isPlaying = false;
        if (player != null) {
            player.pause();
        }
        if (ivControllerPlay != null) {
            ivControllerPlay.setVisibility(View.VISIBLE);
        }
    }

    private void startPlayback() {
        isPlaying = true;
        if (player == null) {
            return;
        }
        // A pending seek is used up here, so later starts resume from where playback was paused.
        if (seekPending) {
            player.seekTo((int) trimStart);
            trimTimelineBar.setProgress(trimStart);
        }
        seekPending = false;
        player.start();
        trimTimelineBar.setIndicatorView(true);
        ivControllerPlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and shows the play button again.
        pausePlayback();
    }


    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing stops playback and ends the thumbnail thread; the player is released later in
        // onDestroy.
        if (player != null) {
            player.stop();
        }
        if (frameThread != null) {
            frameThread.quitSafely();
        }
        super.onDismiss(dialog);
    }

    public void onDismissClick(View v) {
        ScreenUtils.setStatusBarLight(getDialog().getWindow());
    }

    public void setMediaInfo(MediaResourceInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
