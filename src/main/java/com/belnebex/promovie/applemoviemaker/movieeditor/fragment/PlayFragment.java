/*
 * Drives the editor's preview player and the touch editing layered over it. A TextureView is bound
 * to the PlayerController singleton. Changes from ClipEditManager's data source recompute the
 * timeline duration, canvas aspect and undo/redo state, while player callbacks update the
 * full-screen seek bar, time label and play icon. Taps on the preview are hit-tested against clips
 * from the highest track level down, and the PlayerEditBoxView drawn over the selected clip writes
 * drag, pinch and rotate results back into that clip and pushes undo actions. setTemplateMode must
 * be called before the layout is chosen, and setPlayer, setProject and setFullscreenController
 * before the view is used, because several paths dereference those fields unchecked.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.entitlement.DownloadStateManager;
import app.pro.feature.ProTrailManager;
import app.billing.PayViewModel;
import app.player.PlayerController;
import app.core.AppContext;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.editor.clip.ClipEditManager;
import app.timeline.playback.PlayerControl;
import app.editor.gesture.LogoRemoveDialog;
import app.edit.bottom.PreviewClipEvent;
import app.timeline.playback.FullscreenController;
import app.editor.core.edit.module.select.SelectClipListener;
import app.editor.core.edit.module.select.SelectedBelowCursorListener;
import app.textfont.picker.FontManager;
import app.util.TimeUtils;
import app.player.PlaybackListener;
import media.surface.SurfaceListener;
import app.render.GlExecutor;
import ui.base.BaseFragment;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.dfsd.TempActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingEditActivity;
import com.belnebex.promovie.applemoviemaker.view.PlayerEditBoxView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextLayoutParams;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * @brief 播放
 */
public class PlayFragment extends BaseFragment<SelectedBelowCursorListener> implements SelectClipListener, PlaybackListener.Callback, OnClipDataSourceListener, PlayerEditBoxView.OnMovingListener, PlayerEditBoxView.OnDeleteOrCopyListener, PlayerEditBoxView.OnValueChangeListener {

    public static final String TAG = PlayFragment.class.getSimpleName();
    public ImageView ivPlay;
    public ImageView ivPlayFullscreen;
    public TextView tvTimeFullscreen;
    public SeekBar seekBarFullscreen;
    public TextureView playerView;

    /**
     * Injected through setPlayer; holds the selected clip id and current position that most
     * selection and hit-test paths read, several of them without a null check.
     */
    public PlayerControl playbackController;

    public ImageView ivUndo;
    public ImageView ivRedo;
    public ConstraintLayout clCenterNavigation;

    //音量,字幕
    public PlayerEditBoxView mClipEditBox;
    public FrameLayout mBackgroundView;
    public SurfaceListener surfaceListener;
    public ConstraintLayout clPlayerContainer;

    /**
     * First set to the surface's pixel size in onSurfaceCreated, then overwritten with the canvas
     * size whenever updateCanvasAspect applies a new ratio; showEditBox compares surfaceWidth with
     * 1080 to pick the text scaling.
     */
    public int surfaceWidth, surfaceHeight;

    /**
     * Timeline length in ms, rebuilt on every data-source change; it clamps progress and seek
     * positions and scales the seek bar.
     */
    public long duration;
    /**
     * Mirrors the play icon, not the player itself: only showPlayIcon and showPauseIcon change it,
     * and they run from state callbacks, so it lags a play or pause call.
     */
    public boolean isPlaying;
    public PayViewModel viewModel;
    public Project project;
    public boolean isFullscreen;
    public Group groupFullscreen;
    public ImageView mExitFullScreenImageView;

    public FullscreenController fullscreenController;
    public ImageView ivWatermark;
    public ImageView mScreenChangeImageView;
    public TextView mTvFps;

    public GestureDetector gestureDetector;
    public Clip currentClip;
    /**
     * Mid of the last overlay added through addImageClip or setCurrentClipFromSource;
     * onClipRemoved compares a single removed mid against it to decide whether to restore the
     * watermark view.
     */
    public int currentClipMid;
    /**
     * True once the seek bar reaches its maximum or the player reports state 107; startPlayback
     * then rewinds to 0 before playing.
     */
    public boolean playbackEnded;
    /**
     * Starts at -1 so the first progress report is never dropped as a duplicate.
     */
    public long lastReportedPosition = -1L;
    public long stopPosition = 0L;
    /**
     * Together with stopPosition, stops a single-clip preview at the clip's trimmed end;
     * onPlayProgress clears both once the stop fires.
     */
    public boolean stopAtTrimEnd = false;

    public Clip overlayClip;
    /**
     * Set by updateWatermarkMode to 1, 3 or 0 depending on whether an overlay clip exists and
     * whether the watermark view is visible.
     */
    public int watermarkMode = 3;
    /**
     * Alpha captured by setCurrentClip and written back onto the overlay clip by getOverlayClip.
     */
    public int overlayAlpha = 255;
    public boolean autoPlayed;

    /**
     * -1 means no gesture is in progress; applyTransform stores the scale of the first move event
     * here and compares the final scale against it.
     */
    public double pinchScale = -1.0;
    // 模板预览模式
    public boolean isTemplateMode = false;
    public boolean autoPlayEnabled = true;


    @Override
    public void initData() {
        // getContext() is cast to LifecycleOwner, so the host activity must implement it; the
        // preview-clip subscription lives as long as the activity, the two watermark subscriptions
        // as long as this fragment.
        observeEventBus((LifecycleOwner) getContext());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView(View view) {
        // Scoped to the activity, so other fragments of the same activity get the same
        // PayViewModel instance.
        viewModel = new ViewModelProvider(requireActivity()).get(PayViewModel.class);

        // A non-opaque TextureView lets the views behind the player show through its transparent
        // pixels.
        playerView.setOpaque(false);
        bindSurface(playerView);
        // Both stay disabled until the first onClipDataSourceChanged sets them from canUndo and
        // canRedo.
        ivRedo.setEnabled(false);
        ivUndo.setEnabled(false);

        // Template mode hides the editing chrome, shows the full-screen controls group from the
        // start and puts the edit box into its restricted mode.
        if (isTemplateMode) {
            ivRedo.setVisibility(View.GONE);
            ivUndo.setVisibility(View.GONE);
            mScreenChangeImageView.setVisibility(View.GONE);
            clCenterNavigation.setVisibility(View.GONE);
            groupFullscreen.setVisibility(View.VISIBLE);
            mClipEditBox.setTemplateMode(true);
        }

        // Registration is undone in onDestroy; until then every data-source change calls back into
        // this fragment.
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);

        seekBarFullscreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 拖动改变
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarFullscreen == null) {
                    return;
                }
                if (fromUser) {
                    // Converts seek-bar progress to ms with long arithmetic, multiplying before
                    // dividing to keep precision. Example: max 1000, duration 60000, progress 250
                    // gives 15000, which is sent to the player, the PlayerControl and the time
                    // label.
                    long timestamp = progress * duration / seekBarFullscreen.getMax();
                    seekFragmentTo((int) timestamp);
                    setPlayerPosition(timestamp);
                    updateTimeLabel(timestamp);
                }
                // Recomputed for user and programmatic changes alike, so reaching the maximum in
                // either way marks playback as ended.
                playbackEnded = progress == seekBarFullscreen.getMax();
                if (playbackController == null) {
                    return;
                }

                // A selected text clip whose text is exactly one space hides the edit box while
                // seeking; onClipSelected skips such clips the same way.
                int clipMid = playbackController.getSelectedClipId();
                Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipMid);
                if (clip != null && clip instanceof TextClip) {
                    TextClip textClip = (TextClip) clip;
                    String text = textClip.getText();
                    if (text != null && text.equals(" ")) {
                        // 隐藏字幕矩阵框
                        mClipEditBox.setVisibility(View.GONE);
                    }
                }

            }

            /**
             * 拖动开始
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /**
             * 拖动停止
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //音量调节(包括新加文字)编辑框
        mClipEditBox.setOnMovingListener(this);
        //字幕框  删除  复制等的点击事件
        mClipEditBox.setOnDelecteOrCopyListener(this);

        mClipEditBox.setValueChangeListener(this);

        // Background touches go straight to hit-testing; returning true for a hit on ACTION_DOWN
        // keeps the gesture here, so the later ACTION_UP can change the selection.
        mBackgroundView.setOnTouchListener((v, event) -> {
            return hitTestTracks(event);
        });
        // The edit box covers the selected clip, so its touches go through this detector. A single
        // tap that lands inside the background is re-tested there, which lets a tap select a
        // different clip beneath the box.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Background bounds in screen coordinates, compared with the tap's raw
                // coordinates.
                int[] location = new int[2];
                mBackgroundView.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + mBackgroundView.getWidth(), location[1] + mBackgroundView.getHeight());
                if (rect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    float oldX = e.getX();
                    float oldY = e.getY();
                    // hitTestClip compares against view-local coordinates, so the event is moved
                    // into background coordinates. onSingleTapUp receives the ACTION_UP event, so
                    // a hit also selects the clip; without a hit the original location is
                    // restored.
                    e.setLocation(e.getRawX() - rect.left, e.getRawY() - rect.top);
                    if (hitTestTracks(e)) {
                        return true;
                    }
                    e.setLocation(oldX, oldY);
                }
                return false;
            }
        });
        mClipEditBox.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        // && binds tighter than ||: the watermark view hides when a paid flag holds and the user
        // is subscribed or in template mode, or, independently of both, when an overlay clip
        // already exists.
        if ((DownloadStateManager.getInstance().hasProAccess() || DownloadStateManager.getInstance().hasRemovedWatermark() || DownloadStateManager.getInstance().isVip()) && (DownloadStateManager.getInstance().isSubscribed() || isTemplateMode) || ClipEditManager.getInstance().getOverlayClip() != null) {
            ivWatermark.setVisibility(View.GONE);
        }

        // Watermark type 1 and 2 each choose their own drawable; any other type keeps the default.
        int resource = R.drawable.vector_water_mark_new;
        switch (TemplateConfig.getWatermarkType()) {
            case 1:
                resource = R.drawable.edit_watermark;
                break;
            case 2:
                resource = R.drawable.vector_water_mark_new_no_create;
                break;
            default:
                break;
        }
        ivWatermark.setImageResource(resource);
    }

    // 按当前选中的片段刷新编辑框，delay > 0 时延迟执行
    public final void applyClipPosition(long delay) {
        if (delay <= 0) {
            showEditBox(ClipEditManager.getInstance().getClipById(playbackController.getSelectedClipId()));
        } else {
            View root = getView();
            if (root == null) {
                return;
            }
            // The selected id is read again when the delayed task runs, so the box follows
            // whatever is selected at that moment; nothing is scheduled when the view is gone.
            root.postDelayed(() -> {
                if (playbackController != null) {
                    showEditBox(ClipEditManager.getInstance().getClipById(playbackController.getSelectedClipId()));
                }
            }, delay);
        }
    }

    public final void setSeekBarPosition(long position) {
        if (seekBarFullscreen == null) {
            return;
        }
        // Inverse of the seek-bar listener's mapping. Example: max 1000, position 15000, duration
        // 60000 gives progress 250; the label is updated as well.
        float percentage = seekBarFullscreen.getMax() * position * 1.0f / duration;
        seekBarFullscreen.setProgress((int) percentage);
        updateTimeLabel(position);
    }


    /**
     * Returns true only when back was consumed by leaving full screen.
     */
    public boolean handleBackPressed() {
        if (isFullscreen) {
            toggleFullscreen();
            return true;
        }

        return false;
    }


    /**
     * Adds an image overlay sized and placed from the image's aspect against the background view's
     * aspect, then makes it the current and selected clip.
     */
    public void addImageClip(String imagePath) {

        if (mBackgroundView == null) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, filling outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        double originWidth = options.outWidth;
        double originHeight = options.outHeight;
        double scaleWidth, scaleHeight;
        // Image relatively wider than the background: width fraction is 1/3 in landscape and 1/2
        // in portrait, and the y offset leaves half the drawn height above the bottom. Example:
        // 1080x1920 background, 1000x500 image gives 0.5 and 1 - 1080*0.5*0.5/2/1920 ≈ 0.93.
        if (originWidth / originHeight > mBackgroundView.getWidth() * 1.0 / mBackgroundView.getHeight()) {
            scaleWidth = (mBackgroundView.getWidth() > mBackgroundView.getHeight() ? 0.333d : 0.5d);
            scaleHeight = 1 - mBackgroundView.getWidth() * scaleWidth * (originHeight / originWidth) / 2.0d / mBackgroundView.getHeight();
        } else {
            // waterWidth is the image's width when fitted to the background height; scaleWidth is
            // the target width divided by it. Example: 1080x1920 background, 500x1000 image gives
            // 960, then 540/960 = 0.5625, and y = 1 - 0.28125 = 0.71875.
            double waterWidth = mBackgroundView.getHeight() * originWidth / originHeight;
            scaleWidth = (mBackgroundView.getWidth() > mBackgroundView.getHeight() ? mBackgroundView.getWidth() / 3.0 : mBackgroundView.getWidth() / 2.0) / waterWidth;
            scaleHeight = 1 - scaleWidth / 2.0d;
        }

        double originOffsetWidth, originOffsetHeight;
        // Horizontal offset fraction: 0.833 for a landscape background, 0.75 otherwise.
        originOffsetWidth = mBackgroundView.getWidth() > mBackgroundView.getHeight() ? 0.833D : 0.75d;
        // When scaleWidth times the image's pixel height reaches half the background height, the
        // scale is halved and both offsets move halfway toward 1. Neither example above reaches
        // this (250 and 562.5 against 960).
        if (scaleWidth * originHeight >= mBackgroundView.getHeight() / 2.0F) {
            scaleWidth /= 2.0d;
            originOffsetWidth = 1 - (1 - originOffsetWidth) / 2.0d;
            scaleHeight = 1 - (1 - scaleHeight) / 2.0d;
        }
        // The same factor goes on both axes, so the image keeps its aspect ratio.
        SizeF scale = new SizeF(scaleWidth, scaleWidth);
        PointF offset = new PointF(originOffsetWidth, scaleHeight);
        // currentClipMid is what onClipRemoved later matches against.
        currentClip = ClipEditManager.getInstance().addImageOverlay(imagePath, scale, offset);
        currentClipMid = currentClip.getMid();
        playbackController.setSelectedClipId(currentClip.getMid());
    }

    /**
     * Forwards to onWatermarkRemoveRequested on the host when it is a HomeActivity or
     * TempActivity; with any other host, or when detached, nothing happens.
     */
    public final void navigateBack() {
        if (getActivity() == null) {
            return;
        }
        FragmentActivity parent = getActivity();
        if (parent instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.onWatermarkRemoveRequested();
        } else if (parent instanceof TempActivity) {
            ((TempActivity) parent).onWatermarkRemoveRequested();
        }
    }

    public final void showRemoveLogoDialog() {
        LogoRemoveDialog removeLogoDialog = new LogoRemoveDialog();
        // The watermark view hides after the dialog closes only if PayViewModel reports the
        // "remove_logo_roll" purchase; getActivity() is used unchecked, so the fragment must be
        // attached.
        removeLogoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (viewModel.isPurchased("remove_logo_roll")) {
                    ivWatermark.setVisibility(View.GONE);
                }
            }
        });
        removeLogoDialog.show(getActivity().getSupportFragmentManager(), null);

    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_video_play:
            case R.id.ivPlayFullscreen:
                // Toggles on isPlaying, which follows the icon, so the player's state callbacks
                // decide what the next tap does.
                if (!isPlaying) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
                break;
            case R.id.btn_video_screen:
            case R.id.ivExitFullscreen:
            case R.id.ivPlayerBack:
                // Clearing the selection first hides the edit box, which full screen never shows
                // anyway.
                onClipSelected((Clip) null);
                toggleFullscreen();
                break;
            case R.id.iv_remove_watermark:
                boolean hasPaid = DownloadStateManager.getInstance().hasProAccess() || DownloadStateManager.getInstance().hasRemovedWatermark();
                // Hosts other than HomeActivity: paid users just lose the watermark view;
                // otherwise a trial, if available and the host is not TempActivity or
                // SplicingEditActivity, hides it and starts the watermark trail; failing that, the
                // purchase dialog opens and playback pauses.
                if (getActivity() == null || !(getActivity() instanceof HomeActivity)) {
                    if (hasPaid) {
                        ivWatermark.setVisibility(View.GONE);
                        return;
                    }

                    TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_remove_logo");
                    if (isTemplateMode) {
                        TrackEventUtils.trackEvent("Store_Data", "template_logo_rm_watermark", "1");
                    } else {
                        TrackEventUtils.trackEvent("Store_Data", "project_logo_rm_watermark", "1");
                    }
                    if (ProTrailManager.getInstance().isTrialAvailable() && !(requireActivity() instanceof TempActivity)
                            && !(requireActivity() instanceof SplicingEditActivity)) {
                        ivWatermark.setVisibility(View.GONE);
                        ProTrailManager.getInstance().addWatermarkTrail();
                        return;
                    }

                    showRemoveLogoDialog();

                    pausePlayback();
                    return;
                }

                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_remove_logo");
                if (isTemplateMode) {
                    TrackEventUtils.trackEvent("Store_Data", "template_logo_rm_watermark", "1");
                } else {
                    TrackEventUtils.trackEvent("Store_Data", "project_logo_rm_watermark", "1");
                }

                // HomeActivity host: an unpaid user with a trial available in that host hides the
                // view, notifies the host and starts the trail.
                if (!hasPaid && ProTrailManager.getInstance().isTrialAvailable()
                        && !(requireActivity() instanceof TempActivity)
                        && !(requireActivity() instanceof SplicingEditActivity)) {
                    ivWatermark.setVisibility(View.GONE);
                    navigateBack();
                    ProTrailManager.getInstance().addWatermarkTrail();
                    break;
                }

                // Otherwise playback pauses; full screen shows the dialog, while the normal layout
                // notifies the host and applies the watermark-removal state.
                pausePlayback();
                if (isFullscreen) {
                    showRemoveLogoDialog();
                    return;
                }

                navigateBack();
                applyRemoveWatermark();
                break;
            case R.id.btn_undo:
                // A visible box is hidden during undo and re-shown from currentClip after 50 ms,
                // so its geometry is rebuilt from the clip values the undo restored.
                if (mClipEditBox.getVisibility() == View.VISIBLE) {
                    mClipEditBox.setVisibility(View.GONE);
                    //撤销后重新显示编辑框
                    mClipEditBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEditBox(currentClip);
                        }
                    }, 50);
                }
                // Playback pauses before the undo, and fullscreenController must already be set
                // because onUndo is called unchecked.
                pausePlayback();
                ClipEditManager.getInstance().undo();
                fullscreenController.onUndo();
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_undo");
                break;
            case R.id.btn_redo:
                // Same hide-and-reshow handling as undo, so the box matches the redone state.
                if (mClipEditBox.getVisibility() == View.VISIBLE) {
                    mClipEditBox.setVisibility(View.GONE);
                    //重做后重新显示编辑框
                    mClipEditBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEditBox(currentClip);
                        }
                    }, 50);
                }
                pausePlayback();
                ClipEditManager.getInstance().redo();
                fullscreenController.onRedo();
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_redo");
                break;
            default:
                break;
        }

    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource source, List<Clip> clips) {
    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource source, List<Clip> clips) {
        if (getActivity() == null) {
            return;
        }
        // 8 is the mode assumed whenever the host is not a HomeActivity; getEditorMode uses the
        // same default.
        int editorMode = 8;
        if (getActivity() instanceof HomeActivity) {
            editorMode = ((HomeActivity) getActivity()).getEditorMode();
        }
        final int finalEditorMode = editorMode;
        // The listener may fire off the main thread, so view work is posted to the UI thread.
        getActivity().runOnUiThread(() -> {
            // A single added clip at level 9999 hides the watermark view, except in editor mode 0.
            if (finalEditorMode != 0 && clips != null && clips.size() == 1 && clips.get(0).getLevel() == 9999) {
                ivWatermark.setVisibility(View.GONE);
            }
            // The player is opened only once; later additions reach it through the data source
            // instead.
            if (PlayerController.getInstance().isPrepared()) {
                return;
            }
            bindPlayer();
        });
    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource source, List<Integer> mids) {
        // Posted to the view queue, so attachment is checked again inside, where the task may run
        // after detach.
        if (getActivity() != null && ivWatermark != null) {
            ivWatermark.post(() -> {
                if (getActivity() == null || ivWatermark == null) {
                    return;
                }
                int editorMode = 8;
                if (getActivity() instanceof HomeActivity) {
                    editorMode = ((HomeActivity) getActivity()).getEditorMode();
                }

                // Only when exactly the overlay this fragment added (currentClipMid) is removed,
                // outside mode 0, is the watermark view restored, unless a paid or VIP flag hides
                // it.
                if (editorMode != 0 && mids != null && mids.size() == 1 && currentClipMid == mids.get(0)) {
                    boolean hasPaid = DownloadStateManager.getInstance().hasProAccess() || DownloadStateManager.getInstance().hasRemovedWatermark() || DownloadStateManager.getInstance().isVip();
                    if (hasPaid) {
                        ivWatermark.setVisibility(View.GONE);
                    } else {
                        ivWatermark.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource source) {
        if (playerView == null) {
            return;
        }
        // Runs on the player view's queue, so the rebuild and view updates happen on the UI
        // thread.
        playerView.post(() -> {
            if (!PlayerController.getInstance().isPrepared()) {
                bindPlayer();
            }

            if (ivUndo == null) {
                return;
            }

            // Keeps the player container's aspect ratio in step with the canvas size.
            updateCanvasAspect(source.getCanvas().getSize());

            // update duration from raw clip data source
            duration = 0;
            for (int i = 0; i < source.getTrackCount(); i++) {
                Track track = source.getTrackByIndex(i);
                long trackDuration = 0;
                // Locks the track's clip list for the whole scan, so other code that holds the
                // same lock cannot change it midway.
                synchronized (track.getClip()) {
                    if (CollectionUtils.isEmpty(track.getClip())) {
                        continue;
                    }
                    // Tracks at level -9998 never count toward the duration.
                    if (track.getLevel() == -9998) {
                        continue;
                    }

                    if (track.getMainTrack()) {
                        for (Clip clip : track.getClip()) {
                            if (clip == null) {
                                continue;
                            }
                            trackDuration += clip.getTrimLength();
                        }
                        duration = (int) Math.max(trackDuration, duration);
                    } else {
                        // get last clip's end position
                        Clip clip = track.get(track.getClipCount() - 1);
                        if (clip != null) {
                            duration = (int) Math.max(duration, clip.getPosition() + (clip.getTrimRange() == null ? 0 : clip.getTrimLength()));
                        }
                    }
                }
            }

            if (playbackController != null) {
                // Re-maps the seek bar to the current position using the new duration.
                setSeekBarPosition((long) (int) playbackController.getCurrentPosition());
            }
            // The box refresh waits 50 ms after the rebuild, then follows the current selection.
            applyClipPosition(50);
            ivUndo.setEnabled(ClipEditManager.getInstance().canUndo());
            ivRedo.setEnabled(ClipEditManager.getInstance().canRedo());

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the surface and data-source listeners registered in initView, so neither
        // calls into this destroyed fragment, then pauses the shared player.
        GlExecutor.getInstance().removeListener(surfaceListener);
        NonLinearEditingDataSource source = ClipEditManager.getInstance().getDataSource();
        if (source != null) {
            source.removeClipDataSourceListener(this);
        }
        PlayerController.getInstance().pause();
    }

    @Override
    public int getLayoutId() {
        // Read when the view is inflated, so setTemplateMode must come before that.
        int layoutResID;
        if (isTemplateMode) {
            layoutResID = R.layout.fragment_play_template;
        } else {
            layoutResID = R.layout.fragment_play_base;
        }
        return layoutResID;
    }

    @Override
    public SelectedBelowCursorListener createPresenter() {
        // The presenter is prepared in the background once the surface exists and reloaded by
        // refreshOnUiThread while the player is not yet prepared.
        return new SelectedBelowCursorListener();
    }

    public void onStartHook() {
    }


    @Override
    public void onCopy() {
    }

    //处理点击选中字幕  文字框  录音框后操作各种事情,更新进度条进度,更新编辑框
    public void onClipSelected(Clip clip) {
        // The box is always hidden first; only a recognised clip type shows it again, and a null
        // clip just clears the selection.
        currentClip = clip;

        this.setEditBoxVisible(false);

        if (clip == null) {
            return;
        }

        if (mClipEditBox == null) {
            return;
        }
        int type = clip.getType();
        switch (type) {
            // These types are shown as media clips; showEditBox casts them to MediaClip.
            case 1:
            case 2:
            case 7:
            case 9:
            case 11:
                showEditBox(clip);
                break;
            case 5:
                // Type 5 is handled as a TextClip. The bridge-status check runs now and again
                // after 1000 ms if the clip is still selected, and the box is rebuilt at that
                // point as well.
                TextClip textClip = (TextClip) clip;
                String clipValue = textClip.getText();
                if (clipValue != null && clipValue.equals(" ")) {
                    return;
                }
                selectClipDelayed(clip.getMid(), 0);
                selectClipDelayed(clip.getMid(), 1000);
                applyClipPosition(1000);
                showEditBox(clip);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPlayProgress(long position, long total) {
        if (getActivity() == null) {
            return;
        }
        // Identical consecutive positions are dropped so no redundant UI work is posted.
        if (lastReportedPosition == position) {
            return;
        }
        lastReportedPosition = position;
        getActivity().runOnUiThread(() -> {
            long current = position;
            // Progress is clamped to the computed duration before the controller and seek bar are
            // updated.
            if (current > duration) {
                current = duration;
            }
            setPlayerPosition(current);
            setSeekBarPosition(current);
            // 预览片段播放到裁剪结束位置时停止
            if (stopAtTrimEnd && stopPosition != -1 && current >= stopPosition) {
                // Both fields are reset before pausing, so the stop fires once per preview.
                stopAtTrimEnd = false;
                stopPosition = -1L;
                pausePlayback();
                fullscreenController.onPreviewStopped();
            }
        });
    }

    public final void setPlayerPosition(long currentPosition) {
        playbackController.setPosition(currentPosition);
    }

    public final void updateTimeLabel(long timeMs) {
        if (tvTimeFullscreen == null) {
            return;
        }
        // Posted and re-checked so the text is set on the UI thread after any pending layout;
        // duration is read when the task runs.
        tvTimeFullscreen.post(() -> {
            if (tvTimeFullscreen == null) {
                return;
            }
            tvTimeFullscreen.setText(TimeUtils.formatTimeRange(timeMs, duration));
        });
    }


    @Override
    public void onPlayStateChanged(long state) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            switch ((int) state) {
                // State 100 readies the PlayerControl; in template mode, with auto-play enabled,
                // playback starts once, and autoPlayed keeps later 100 states from restarting it.
                case 100:
                    playbackController.onPlayerReady();
                    if (isTemplateMode && autoPlayEnabled && !autoPlayed) {
                        startPlayback();
                        autoPlayed = true;
                    }
                    break;
                case 104:
                    playbackEnded = false;
                    showPauseIcon();
                    break;
                // State 107 marks playback ended and seeks to one ms before duration. It then
                // falls through: 107 and 103 clear stopAtTrimEnd, and 107, 103 and 106 all show
                // the play icon.
                case 107:
                    playbackEnded = true;
                    PlayerController.getInstance().seekTo((int) (duration - 1));
                    stopAtTrimEnd = false;
                case 103:
                    stopAtTrimEnd = false;
                case 106:
                    showPlayIcon();
                    break;
                default:
                    break;
            }
        });
    }

    public final void showPlayIcon() {
        // isPlaying is changed only here and in showPauseIcon, keeping it tied to the icon.
        isPlaying = false;
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.icon20_video_play2);
        }
        if (ivPlayFullscreen != null) {
            ivPlayFullscreen.setImageResource(R.drawable.icon20_video_play2);
        }
    }

    public final void showPauseIcon() {
        isPlaying = true;
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.icon20_video_stop2);
        }
        if (ivPlayFullscreen != null) {
            ivPlayFullscreen.setImageResource(R.drawable.icon20_video_stop2);
        }

    }


    /**
     * Binds the player if needed and rewinds the player, seek bar and PlayerControl to 0 when the
     * last playback ended, before preparing and playing.
     */
    public void startPlayback() {
        if (!PlayerController.getInstance().isPrepared()) {
            bindPlayer();
        }
        if (playbackEnded) {
            seekFragmentTo(0);
            setSeekBarPosition(0);
            setPlayerPosition(0);
        }
        PlayerController.getInstance().prepareToPlay();
        PlayerController.getInstance().play();
    }

    /**
     * Relies on the icon-driven flag, so a play call whose state callback has not yet arrived is
     * not paused here.
     */
    public void pauseIfPlaying() {
        if (isPlaying) {
            pausePlayback();
        }
    }

    public void pausePlayback() {
        PlayerController.getInstance().pause();
    }

    /**
     * Clamps to duration, seeks the player and seek bar, then decides whether the edit box belongs
     * on screen at the new position.
     */
    public void seekToPosition(float position) {
        if (position > duration) {
            position = (int) duration;
        }
        seekFragmentTo((int) position);
        setSeekBarPosition((long) position);
        updatePlayState();
    }

    public final void bindSurface(TextureView surface) {
        // Hands the view to the player, then listens for the GL surface.
        PlayerController.getInstance().setPreviewView(surface);
        surfaceListener = new SurfaceListener() {
            @Override
            public void onSurfaceCreated(int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                // project must be set by now. On the first 1080-pixel-wide surface for a project
                // whose flag is unset or true, the width/height ratio is stored once. Example:
                // 1080x1920 stores 0.5625, which showEditBox later uses on other surface widths.
                boolean proUser = PrefsUtils.getBoolean(project.getPath() + "_proEditFlag", true);
                boolean flag = PrefsUtils.getBoolean(project.getPath() + "_textScale", false);//没设置过
                float scale = (float) surfaceWidth / surfaceHeight;
                if (surfaceWidth == 1080 && !flag && proUser) {
                    PrefsUtils.putBoolean(project.getPath() + "_textScale", true);
                    PrefsUtils.putFloat(project.getPath() + "_scaleRatio", scale);
                }

                // Presenter preparation runs on the app executor, and the UI refresh follows on
                // the main thread once it finishes.
                AppContext.getInstance().getExecutor().execute(() -> {
                    presenter.prepare();
                    refreshOnUiThread();
                });
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public void onSurfaceUpdate() {
            }

            @Override
            public void onSurfaceDestroy() {
            }
        };
        GlExecutor.getInstance().addListener(surfaceListener);

        // Applies the canvas aspect immediately rather than waiting for the surface.
        updateCanvasSize();
    }

    public final void refreshOnResume() {
    }

    public final void refreshOnUiThread() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The watermark width is refreshed every time; the reload and bind run only while
                // the player is not prepared.
                updateWatermarkWidth();
                if (PlayerController.getInstance().isPrepared()) {
                    return;
                }

                presenter.reload();
                ClipEditManager.getInstance().refresh();
                bindPlayer();
            });
        }
    }

    public final void bindPlayer() {
        long id = ClipEditManager.getInstance().getTimelineRoot();
        // With no clips the player stays unopened, so callers that check isPrepared try again
        // later, for example when a clip is added.
        if (!ClipEditManager.getInstance().getDataSource().getClips().isEmpty()) {
            PlayerController.getInstance().open(id, 0);
            PlayerController.getInstance().setCallback(this);
        }
    }


    // 删除当前选中的片段
    @Override
    public void onDelete() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(playbackController.getSelectedClipId());
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            // The analytics event depends on the clip kind: text, level 50 or type 9; other clips
            // send none.
            TrackEventUtils.trackEvent("Text_Data", "Text_Feature", "text_delete_preview");
        } else if (clip.getLevel() == 50) {
            TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_delete_preview");
        } else if (clip.getType() == 9) {
            TrackEventUtils.trackEvent("PIP_Data", "PIP_Feature", "pip_delete_preview");
        }

        // A false result means the manager refused the delete, which produces the
        // at-least-one-clip toast.
        if (ClipEditManager.getInstance().deleteClip(clip)) {
            if (clip.getType() == 2) {
                ProTrailManager.getInstance().removeProFeature(clip.getMid());
            }
            // For a level 9999 clip, editor mode 8 or an INVISIBLE watermark view records an undo
            // step and syncs. Otherwise the host is notified and only the timeline refreshes, with
            // no undo entry.
            if (clip.getLevel() == 9999) {
                if (getEditorMode() == 8 || getWatermarkVisibility() == View.INVISIBLE) {
                    ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_remove_watermark));
                    ClipEditManager.getInstance().refreshAndSyncNle(false);
                    return;
                } else {
                    navigateBack();
                    ClipEditManager.getInstance().refreshTimeline(false);
                }
                return;
            }

            // Any other deleted clip is recorded as an undo step before the sync.
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_remove_clip));
            ClipEditManager.getInstance().refreshAndSync();

        } else {
            if (getContext() != null) {
                ToastUtils.showShort(getContext(), R.string.delete_clip_failed_cause_at_least_one);
            }
        }
    }

    public final void updateCanvasSize() {
        // Skipped while the data source has no canvas.
        if (ClipEditManager.getInstance().getDataSource().getCanvas() != null) {
            updateCanvasAspect(ClipEditManager.getInstance().getDataSource().getCanvas().getSize());
        }
    }

    public final void updateCanvasAspect(Size size) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clPlayerContainer);
        String dimensionRatio = constraintSet.getConstraint(R.id.fl_player_background).layout.dimensionRatio;
        Logger.debug(TAG, "dimensionRatio == " + dimensionRatio + ", update size == " + size);
        // Ratios are compared as "W:H" strings, for example "1080:1920"; a match returns early
        // without touching the surface sizes or the watermark.
        if (dimensionRatio != null && dimensionRatio.equals(size.mWidth + ":" + size.mHeight)) {
            return;
        }

        // The canvas size replaces the surface size recorded in onSurfaceCreated.
        surfaceHeight = size.mHeight;
        surfaceWidth = size.mWidth;

        constraintSet.setDimensionRatio(R.id.fl_player_background, size.mWidth + ":" + size.mHeight);
        constraintSet.applyTo(clPlayerContainer);
        updateWatermarkWidth();
    }


    /**
     * @param clip
     * @brief 字幕框调节
     */
    public void showEditBox(Clip clip) {
        if (clip == null) {
            return;
        }
        if (playbackController == null) {
            return;
        }
        if (mClipEditBox == null) {
            return;
        }

        if (playerView == null) {
            return;
        }

        // 模板模式下只开放文字和水印的编辑
        if (isTemplateMode) {
            boolean isTextClip = clip.getType() == 5;
            boolean isProtectedWatermark = clip.getLevel() == 9999;
            boolean isClipEditEnabled = isTextClip || isProtectedWatermark;
            if (!isClipEditEnabled) {
                return;
            }
        }
        if (isFullscreen) {
            mClipEditBox.setVisibility(View.GONE);
            return;
        }

        // For the box, the clip's range includes both ends. Example: position 2000 with 3000
        // trimmed shows the box from 2000 through 5000.
        long currentTime = PlayerController.getInstance().getCurrentPosition();
        long clipStart = clip.getPosition();
        long clipEnd = clip.getPosition() + clip.getTrimLength();
        boolean inRange = (currentTime >= clipStart) && (currentTime <= clipEnd);
        int type = clip.getType();
        switch (type) {
            case 5:
                TextClip textClip = (TextClip) clip;
                LiveData<TextLayoutParams> textParams = textClip.getTextLayoutParams();

                String clipValue = textClip.getText();

                // The text goes to the input before the layout checks, so it is set even when the
                // box is not shown.
                mClipEditBox.setInput(clipValue);
                if (textParams == null || textParams.getValue() == null) {
                    return;
                }
                //字幕组件宽或高为0，则不显示
                if (textParams.getValue().getWidth() == 0 || textParams.getValue().getHeight() == 0) {
                    return;
                }

                float widthScale = 1.0f;
                float heightScale = 1.0f;
                // When the ratio was stored and the surface width is now not 1080, width uses that
                // ratio and height 1.3; width then always gets a further 1.3. Example: ratio
                // 0.5625 and a 200x50 layout give 146x65; without the flag, 260x50.
                boolean proUser = PrefsUtils.getBoolean(project.getPath() + "_textScale", false);
                if (proUser && surfaceWidth != 1080) {
                    float ratio = PrefsUtils.getFloat(project.getPath() + "_scaleRatio", 1f);
                    widthScale = ratio;
                    heightScale = 1.3f;
                }
                widthScale *= 1.3f;
                // Text boxes may scale from 0.1 to 3.1, media boxes from 0.1 to 4.0.
                mClipEditBox.setScaleRange(0.1f, 3.1f);
                mClipEditBox.setup(Math.round((float) textParams.getValue().getWidth() * widthScale), Math.round((float) textParams.getValue().getHeight() * heightScale),
                        playerView.getWidth(), playerView.getHeight(), (float) textParams.getValue().getScale(), (float) textParams.getValue().getAngle(),
                        (float) textParams.getValue().getCenterX(), (float) textParams.getValue().getCenterY());
                mClipEditBox.setNeedShowEditInput(true);
                setEditBoxVisible(inRange);
                break;
            case 1:
            case 2:
            case 7:
            case 9:
            case 11:
                if (mBackgroundView == null) {
                    return;
                }
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getVideoSize() == null) {
                    return;
                }
                if (mediaClip.getVideoSize().mWidth == 0 || mediaClip.getVideoSize().mHeight == 0) {
                    return;
                }
                // The crop rect's width and height act as fractions of the video size; a null crop
                // keeps the full size.
                double clipWidth = mediaClip.getVideoSize().mWidth * (mediaClip.getCropRect() == null ? 1.0 : mediaClip.getCropRect().width);
                double clipHeight = mediaClip.getVideoSize().mHeight * (mediaClip.getCropRect() == null ? 1.0 : mediaClip.getCropRect().height);
                // The smaller ratio fits the clip inside the background. Example: 1920x1080 in
                // 1080x608 gives 0.5625, so scale 1 makes a 1080x607 box; the width scale is used
                // for both axes.
                double widthRatio = mBackgroundView.getWidth() / clipWidth;
                double heightRatio = mBackgroundView.getHeight() / clipHeight;
                mClipEditBox.setScaleRange(0.1f, 4.0f);
                mClipEditBox.setup((int) (clipWidth * clip.getTransformScale().mWidth * Math.min(widthRatio, heightRatio)), (int) (clipHeight * clip.getTransformScale().mWidth * Math.min(widthRatio, heightRatio)),
                        playerView.getWidth(), playerView.getHeight(),
                        (float) clip.getTransformScale().mWidth, (float) clip.getTransformAngle(),
                        (float) clip.getTransformCenter().x, (float) clip.getTransformCenter().y);

                mClipEditBox.setNeedShowEditInput(false);
                setEditBoxVisible(inRange);
                break;
            default:
                break;
        }
    }

    public void setEditBoxVisible(boolean visible) {
        if (mClipEditBox == null) {
            return;
        }

        // Full screen always hides the box, whatever visibility is requested.
        if (isFullscreen) {
            mClipEditBox.setVisibility(View.GONE);
        } else {
            mClipEditBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param text
     * @brief 字幕文字修改
     */
    @Override
    public void onInputChanged(String value) {
        onTextChanged(value);
    }

    public void onTextChanged(String text) {

        if (playbackController == null) {
            return;
        }

        int clipMid = playbackController.getSelectedClipId();
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipMid);//找到选中的字幕项
        if (clip == null) {
            return;
        }
        if (!(clip instanceof TextClip)) {
            return;
        }
        TextClip textClip = (TextClip) clip;
        //没有文本，或输入的文本与原始文本发生改变
        if ((Objects.isNull(textClip.getText()) && !Objects.isNull(text))
                || (!Objects.isNull(textClip.getText()) && !textClip.getText().equals(text))) {
            // Playback pauses and the font is resolved again for the new text before one undo step
            // is pushed and the change synced.
            PlayerController.getInstance().pause();
            textClip.setText(text);
            String textFontName = FontManager.getInstance().resolveFontName(text, textClip.getFontName());

            textClip.setFontName(textFontName);
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_edit));
            ClipEditManager.getInstance().refreshAndSync();
        }

    }

    @Override
    public void onPositionChangeEnd(float centerX, float centerY, float scale, float angle) {
        // Any drag or pinch pauses playback before the transform is written.
        if (isPlaying) {
            pausePlayback();
        }
        applyTransform(centerX, centerY, scale, angle, true);
    }

    @Override
    public void onPositionChanged(float centerX, float centerY, float scale, float angle) {
        if (isPlaying) {
            pausePlayback();
        }
        applyTransform(centerX, centerY, scale, angle, false);
    }

    public final void applyTransform(float centerX, float centerY, float scale, float angle, boolean finishMove) {
        // Non-positive scales are ignored, so the clip is left untouched.
        if (scale <= 0) {
            return;
        }
        int clipMid = playbackController.getSelectedClipId();
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipMid);
        if (clip == null) {
            return;
        }

        // On the final event a level-50 clip logs pinch out or in against the gesture's starting
        // scale, e.g. 1.0 to 1.4 is out; the start is then reset to -1 for the next gesture.
        if (finishMove) {
            if (clip.getLevel() == 50) {
                if (scale > pinchScale) {
                    TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_pinch_out");
                } else if (scale < pinchScale) {
                    TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_pinch_in");
                }
            }
            pinchScale = -1;
        } else if (pinchScale == -1) {
            pinchScale = scale;
        }

        // Center, uniform scale and angle are written straight into the clip, so intermediate
        // events already change the preview.
        clip.setTransformCenter(new PointF(centerX, centerY));
        clip.setTransformScale(new SizeF(scale, scale));
        clip.setTransformAngle(angle);

        //不记录锁定水印的移动操作
        if (clip.getLevel() == 9999 && getActivity() != null
                && getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (homeActivity.getEditorMode() == 0) {
                ClipEditManager.getInstance().refreshTimeline(false);
                return;
            }
        }

        // Intermediate events only refresh the timeline; the final one pushes an undo action, so a
        // whole gesture undoes as one step.
        if (finishMove) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_move));
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        } else {
            ClipEditManager.getInstance().refreshTimeline(false);
        }

    }


    @Override
    public void onDestroyView() {
        // The callback is cleared before the views go away, so later progress and state reports no
        // longer reach this fragment.
        PlayerController.getInstance().setCallback((PlaybackListener.Callback) null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared player pauses whenever the fragment leaves the foreground.
        PlayerController.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    public View getPlayButton() {
        return ivPlay;
    }

    public final void seekFragmentTo(int position) {
        PlayerController.getInstance().seekTo(position);
    }

    public void setCurrentClip(Clip clip) {
        // Captures the clip's alpha at the time it is set.
        this.overlayClip = clip;
        if (overlayClip != null) {
            overlayAlpha = clip.getAlpha();
        }
    }

    public Clip getOverlayClip() {
        if (overlayClip != null) {
            // Writes the captured alpha back, so alpha changes made to the clip since
            // setCurrentClip are reverted whenever it is read here.
            overlayClip.setAlpha(overlayAlpha);
        }
        return overlayClip;
    }

    public void setCurrentClipFromSource(Clip clip) {
        // Adds the clip as an overlay through the manager and makes the result current and
        // selected, as addImageClip does.
        currentClip = ClipEditManager.getInstance().addOverlayClip(clip);
        currentClipMid = currentClip.getMid();
        playbackController.setSelectedClipId(currentClip.getMid());
    }

    public final void selectClipDelayed(final int mid, long delay) {
        if (delay <= 0) {
            ClipEditManager.getInstance().checkBridgeClipStatus(mid);
        } else {
            View root = getView();
            if (root == null) {
                return;
            }
            // The delayed check runs only if the same mid is still selected; nothing is scheduled
            // when the view is gone.
            root.postDelayed(() -> {
                if (playbackController != null) {
                    Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(playbackController.getSelectedClipId());
                    if (clip != null && clip.getMid() == mid) {
                        ClipEditManager.getInstance().checkBridgeClipStatus(mid);
                    }
                }
            }, delay);
        }
    }

    public final void updateFullscreenLayout() {
        if (isFullscreen) {
            clCenterNavigation.setVisibility(View.GONE);
            groupFullscreen.setVisibility(View.VISIBLE);
        } else {
            // Leaving full screen re-evaluates the edit box; INVISIBLE keeps the full-screen
            // group's space in the layout.
            updatePlayState();
            clCenterNavigation.setVisibility(View.VISIBLE);
            groupFullscreen.setVisibility(View.INVISIBLE);
        }
    }

    public final int getEditorMode() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            HomeActivity editorActivity = (HomeActivity) getActivity();

            return editorActivity.getEditorMode();
        }

        return 8;
    }

    public final void toggleFullscreen() {
        // Flipped first, so every following step sees the new mode.
        isFullscreen = !isFullscreen;

        if (isFullscreen) {
            TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_full");
            final int toastTextId = R.string.play_full_toast;
            ToastUtils.showLong(getActivity(), toastTextId);
        }

        // Requires a canvas; isFullscreenLandscape is true when the canvas is wider than tall,
        // e.g. 1920x1080.
        Size canvas = ClipEditManager.getInstance().getDataSource().getCanvas().getSize();
        boolean isFullscreenLandscape = canvas.mWidth > canvas.mHeight;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clPlayerContainer);
        // Full screen anchors the player's bottom to the full-screen bottom view and paints the
        // player background color; normal mode anchors it to the assist space on a transparent
        // background.
        if (isFullscreen) {
            clPlayerContainer.setBackgroundColor(ColorUtils.getColor(R.color.player_bg_color));
            constraintSet.connect(R.id.fl_player_background, ConstraintSet.BOTTOM, R.id.viewBgFullScreenBottom, ConstraintSet.TOP);
        } else {
            clPlayerContainer.setBackgroundColor(ColorUtils.getColor(R.color.public_color_transparent));
            constraintSet.connect(R.id.fl_player_background, ConstraintSet.BOTTOM, R.id.space_player_assist, ConstraintSet.TOP);
        }
        constraintSet.applyTo(clPlayerContainer);
        updateFullscreenLayout();

        // The controller is told landscape only while in full screen.
        fullscreenController.onFullscreenChanged(isFullscreen, isFullscreen && isFullscreenLandscape);

        updateWatermarkWidth();
    }

    public boolean isFullscreenMode() {
        return isFullscreen;
    }

    /**
     * 按当前播放位置和选中片段更新编辑框的显示
     */
    public void updatePlayState() {
        // While the player is prepared and not paused, the box is always hidden.
        if (PlayerController.getInstance().isPrepared() && !PlayerController.getInstance().isPaused()) {
            setEditBoxVisible(false);
            return;
        }
        int clipMid = playbackController.getSelectedClipId();
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipMid);
        if (clip == null) {
            setEditBoxVisible(false);
            return;
        }
        long currentTime = PlayerController.getInstance().getCurrentPosition();
        // The end is exclusive here: position 2000 with 3000 trimmed shows the box for 2000 up to
        // but not including 5000.
        if (clip.getPosition() > currentTime || clip.getPosition() + clip.getTrimLength() <= currentTime) {
            setEditBoxVisible(false);
            return;
        }

        // 模板模式下只开放文字的编辑
        if (isTemplateMode) {
            if (clip.getType() == 5) {
                setEditBoxVisible(true);
            } else {
                setEditBoxVisible(false);
            }
        } else {
            // Outside these types the visibility is left as it was.
            int type = clip.getType();
            switch (type) {
                case 1:
                case 2:
                case 5:
                case 7:
                case 9:
                case 11:
                    setEditBoxVisible(true);
                    break;
                default:
                    break;
            }
        }
    }

    public final boolean hitTestTracks(MotionEvent event) {
        if (playbackController == null) {
            return false;
        }

        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return false;
        }

        List<Track> tracks = dataSource.getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return false;
        }

        // Sorts a copy so the data source's own track order stays unchanged.
        List<Track> renderTracks = new ArrayList<>(tracks);

        // sort by level, z-order top to bottom
        Collections.sort(renderTracks, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                // Descending level, so the topmost track is tested first. Example: levels 50,
                // 9999, 0 are tested as 9999, 50, 0; the first hit wins.
                return o2.getLevel() - o1.getLevel();
            } else {
                return 0;
            }
        });

        float position = playbackController.getCurrentPosition();

        for (Track track : renderTracks) {
            if (track == null) {
                continue;
            }

            int trackType = track.getTrackType();
            // Only tracks of types 0, -1, 2, 3 and 5 take part in hit-testing.
            boolean canRender =
                    trackType == 0
                            || trackType == -1
                            || trackType == 2
                            || trackType == 3
                            || trackType == 5;

            if (!canRender) {
                continue;
            }

            if (CollectionUtils.isEmpty(track.getClip())) {
                continue;
            }

            for (Clip clip : track.getClip()) {
                if (clip == null) {
                    continue;
                }
                // A clip is a candidate when the playhead lies within its range, both ends
                // included.
                if (clip.getPosition() > position || clip.getPosition() + clip.getTrimLength() < position) {
                    continue;
                }

                if (hitTestClip(clip, event)) {
                    // Selection changes only on ACTION_UP; a level 9999 hit also applies the
                    // watermark-removal state.
                    if (event.getAction() == MotionEvent.ACTION_UP && clip.getLevel() == 9999) {
                        applyRemoveWatermark();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP && clip.getMid() != playbackController.getSelectedClipId()) {
                        playbackController.setSelectedClipId(clip.getMid());
                    }
                    // Any hit, including ACTION_DOWN, consumes the event; with no hit the event
                    // passes on.
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hitTestClip(Clip clip, MotionEvent event) {

        if (playerView == null) {
            return false;
        }


        if (clip instanceof TextClip) {

            LiveData<TextLayoutParams> textParams = ((TextClip) clip).getTextLayoutParams();
            if (textParams == null || textParams.getValue() == null) {
                return false;
            }

            TextLayoutParams textParam = textParams.getValue();
            double width = textParam.getWidth();
            double height = textParam.getHeight();

            if (width == 0 || height == 0) {
                return false;
            }

            int viewWidth = playerView.getWidth();
            int viewHeight = playerView.getHeight();
            // The text's layout width and height, centred in the player view.
            RectF textBounds = new RectF((float) (viewWidth - width) * 1.0f / 2,
                    (float) (viewHeight - height) * 1.0f / 2,
                    (float) (viewWidth + width) * 1.0f / 2,
                    (float) (viewHeight + height) * 1.0f / 2);

            Matrix m = new Matrix();
            // Rotates about the view centre, then shifts by the centre fraction's distance from
            // 0.5. Example: a 1000x600 view with centre (0.75, 0.5) shifts by 250, 0.
            m.setRotate((float) textParam.getAngle(), viewWidth >> 1, viewHeight >> 1);
            m.postTranslate(viewWidth * ((float) textParam.getCenterX() - 0.5f), viewHeight * ((float) textParam.getCenterY() - 0.5f));
            // mapRect yields the axis-aligned bounds of the rotated rectangle, so points just
            // outside a rotated shape's corners still count as hits.
            m.mapRect(textBounds);

            return textBounds.contains(event.getX(), event.getY());
        }

        if (!(clip instanceof MediaClip)) {
            return false;
        }

        MediaClip mediaClip = (MediaClip) clip;
        if (mediaClip.getVideoSize() == null) {
            return false;
        }
        if (mediaClip.getTransformScale() == null) {
            return false;
        }

        int originWidth = mediaClip.getVideoSize().mWidth;
        int originHeight = mediaClip.getVideoSize().mHeight;

        if (originWidth == 0 || originHeight == 0) {
            return false;
        }

        int viewWidth = playerView.getWidth();
        int viewHeight = playerView.getHeight();

        double scale = clip.getTransformScale().mWidth;
        // Same fit as the video drawn in the view. Example: 1920x1080 in 1080x608 at scale 0.5
        // gives a 540x303 hit box.
        double minCanvasScale = Math.min(viewWidth * 1.0f / originWidth, viewHeight * 1.0f / originHeight);
        int videoDrawWidth = (int) (originWidth * scale * minCanvasScale);
        int videoDrawHeight = (int) (originHeight * scale * minCanvasScale);
        RectF videoBounds = new RectF((viewWidth - videoDrawWidth) * 1.0f / 2,
                (viewHeight - videoDrawHeight) * 1.0f / 2,
                (videoDrawWidth + viewWidth) * 1.0f / 2,
                (videoDrawHeight + viewHeight) * 1.0f / 2);

        Matrix m = new Matrix();
        m.setRotate((float) mediaClip.getTransformAngle(), viewWidth >> 1, viewHeight >> 1);

        PointF center = mediaClip.getTransformCenter();
        // Without a transform center the box stays at the view centre.
        if (center != null) {
            m.postTranslate(viewWidth * ((float) center.x - 0.5f), viewHeight * ((float) center.y - 0.5f));
        }

        m.mapRect(videoBounds);

        return videoBounds.contains(event.getX(), event.getY());

    }




    public void setFullscreenController(FullscreenController fullscreenController) {
        this.fullscreenController = fullscreenController;
    }

    public void setPlayer(PlayerControl videoPlayer) {
        this.playbackController = videoPlayer;
    }

    public void showEditControls() {
        // Unlike hideEditControls, this leaves the watermark view as it is.
        ivUndo.setVisibility(View.VISIBLE);
        ivRedo.setVisibility(View.VISIBLE);
        mScreenChangeImageView.setVisibility(View.VISIBLE);
    }

    public void hideEditControls() {
        ivUndo.setVisibility(View.INVISIBLE);
        ivRedo.setVisibility(View.INVISIBLE);
        mScreenChangeImageView.setVisibility(View.INVISIBLE);
        ivWatermark.setVisibility(View.INVISIBLE);
    }

    public final void updateWatermarkWidth() {
        // Watermark type 1 keeps its layout width.
        if (TemplateConfig.getWatermarkType() == 1) {
            return;
        }
        if (mBackgroundView != null) {
            // Delayed 100 ms so the background view has laid out after constraint changes; the
            // watermark takes a third of its width in landscape, half in portrait.
            mBackgroundView.postDelayed(() -> {
                if (mBackgroundView == null) {
                    return;
                }
                if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
                    ivWatermark.getLayoutParams().width = (mBackgroundView.getWidth() / 3);
                } else {
                    ivWatermark.getLayoutParams().width = (mBackgroundView.getWidth() / 2);
                }
                ivWatermark.requestLayout();
            }, 100);
        }
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public int getWatermarkVisibility() {
        return ivWatermark.getVisibility();
    }

    public void setWatermarkVisibility(int visibility) {
        // Posted so callers off the UI thread can use it.
        ivWatermark.post(new Runnable() {
            @Override
            public void run() {

                ivWatermark.setVisibility(visibility);
            }
        });
    }

    public int getWatermarkMode() {
        return watermarkMode;
    }

    public void setWatermarkMode(int watermarkMode) {
        this.watermarkMode = watermarkMode;
    }

    public final void applyRemoveWatermark() {
        // The mode must be read before hideEditControls sets the watermark view INVISIBLE, or it
        // could never come out as 3.
        updateWatermarkMode();
        hideEditControls();
        // In logo edit mode, the overlay's current alpha is captured for later restore.
        if (getActivity() != null && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isLogoEditMode()) {
            setCurrentClip(ClipEditManager.getInstance().getOverlayClip());
        }
    }

    public void updateWatermarkMode() {
        Clip overlay = ClipEditManager.getInstance().getOverlayClip();
        if (overlay != null) {
            setWatermarkMode(1);
        } else if (ivWatermark.getVisibility() == View.VISIBLE) {
            setWatermarkMode(3);
        } else {
            setWatermarkMode(0);
        }
    }

    public final void observeEventBus(LifecycleOwner owner) {

        LiveEventBus.get("preview_clip_play", PreviewClipEvent.class).observe(owner, event -> {
            if (event == null) {
                return;
            }

            TimeRange trimRange = event.clip.getTrimRange();
            int position = (int) event.clip.getPosition();
            long id = ClipEditManager.getInstance().getTimelineRoot();
            NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
            // Preview requests are ignored while there are no clips to open.
            if (dataSource.getClips().isEmpty()) {
                return;
            }

            // The player is reopened on the timeline root, starting at the clip's timeline
            // position.
            PlayerController.getInstance().open(id, position);
            PlayerController.getInstance().setCallback(this);

            startPlayback();
            stopAtTrimEnd = true;
            // stopPosition is the clip's timeline start plus its trimmed length. For
            // example, a position of 2000 and a trimmed length of 3000 stops at 5000. The flag is set
            // after startPlayback, so progress reported before that point cannot trigger the stop.
            stopPosition = position + trimRange.length();
        });


        LiveEventBus.get("remove_watermark_trail").observe(this, event -> {
            // The watermark view is shown again whenever this event is posted.
            ivWatermark.setVisibility(View.VISIBLE);

        });

        LiveEventBus.get("pro_remove_watermark_purchased").observe(this, event -> {
            ivWatermark.setVisibility(View.GONE);
        });


    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        // Read when the player reports state 100, so it must be set before the player opens to
        // affect auto-play.
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setTemplateMode() {
        // There is no way to leave template mode; getLayoutId and initView read the flag only
        // once.
        this.isTemplateMode = true;
    }
}
