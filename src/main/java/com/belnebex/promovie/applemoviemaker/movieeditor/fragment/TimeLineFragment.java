/*
 * Hosts the editor timeline: onInitView wraps ClipEditManager's data source in a ClipDataSource
 * adapter, binds it to the TimeLineView and wires listeners that forward selection, split, cursor
 * and effect changes to an EditActionListener host. Playhead moves arrive through onFrameChanged,
 * from the TimelineCache listener and from SeekEvent and ClipEvent bus events; user scrolling
 * leaves through onProgress to a ProgressListener host. Both paths refresh the time label.
 * onInitView dereferences timeLineView and mIvDel, so the view fields must be assigned first, as
 * the binding class does. The host listeners exist only between onAttach and onDetach.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.ui.TimeLineView;

import app.entitlement.DownloadStateManager;
import app.pro.feature.TemplateConfig;
import app.event.ClipEvent;
import app.timeline.callback.DraggingEvent;
import app.event.SeekEvent;
import app.timeline.callback.SelectionEvent;
import app.base.AppContextProvider;
import app.editor.guide.UserGuidePopup;
import app.editor.clip.ClipEditManager;
import app.editor.timeline.listener.SplitEnabledListener;
import app.editor.clip.ClipDataSource;
import app.timeline.drag.DragHandler;
import app.timeline.drag.TrimController;
import app.timeline.callback.EditActionListener;
import app.timeline.callback.ProgressListener;
import app.util.TimeUtils;
import ui.base.BaseFragment;
import ui.base.BasePresenter;
import app.util2.ColorUtils;
import app.toast.ToastUtils;
import app.timeline.cache.TimelineCache;
import app.timeline.cache.FrameListener;
import app.timeline.view.ClipView;
import app.timeline.view.TimeLineAdapter;
import app.timeline.view.TransitionView;
import app.editor.timeline.listener.MainTrackDraggingListener;
import app.editor.timeline.listener.SelectClipListener;
import app.editor.timeline.listener.UserGuideDismissListener;
import app.timeline.callback.ZoomListener;

public class TimeLineFragment extends BaseFragment implements ProgressListener, FrameListener {

    /**
     * Assigned by the view binding and set back to null on unbind, which is why most methods check
     * it for null.
     */
    public TimeLineView timeLineView;

    /*当前时间*/
    public TextView tvVideoProgress;

    /**
     * Its top margin is recomputed whenever the main track moves vertically, so it stays centred
     * on that track.
     */
    public AppCompatImageView ivAddResource;

    /**
     * Shown only while a main-track clip is dragged, and its width sizes the drop rectangle built
     * in onInitView.
     */
    public ImageView mIvDel;

    /**
     * Both host listeners are set in onAttach only when the context implements them, and are
     * cleared in onDetach.
     */
    public EditActionListener editListener;
    public ProgressListener progressListener;

    /**
     * Null until onInitView runs, so getSelectedIndex returns -1 before then.
     */
    public TimeLineAdapter adapter;
    public TimelineCache frameCache;
    public UserGuidePopup popup;

    //订阅时间轴相关事件
    public final void observeEvents() {
        // Selects the level given by the clip's mid. When the flag is set, it clamps the playhead
        // into the clip with a 0.2 inset at each end. For example, a clip at position 10 with trim
        // length 5 gives the window 10.2 to 14.8: a playhead at 3 jumps to 10.2, and one at 12
        // stays put.
        LiveEventBus.get(ClipEvent.class).observe(this, event -> {
            setSelectedLevel(event.getClip().getMid());
            if (event.isFlag() && timeLineView != null) {
                float progress = getCurrentPosition();
                float start = event.getClip().getPosition() + 0.2F;
                float end = event.getClip().getPosition() + event.getClip().getTrimLength() - 0.2F;
                if (progress < start) {
                    onFrameChanged(start);
                } else if (progress > end) {
                    onFrameChanged(end);
                }
            }
        });

        LiveEventBus.get(SeekEvent.class).observe(this, seekEvent -> {
            if (timeLineView != null) {
                onFrameChanged(seekEvent.getTime());
            }
        });

        // A null value is ignored; otherwise the drag-trim and transition labels are hidden
        // exactly while full screen is on.
        LiveEventBus.get("play_full_screen", Boolean.class).observe(this, playFullScreen -> {
            if (playFullScreen == null) {
                return;
            }

            popup.setDragTrimVisible(!playFullScreen);
            popup.setTransitionVisible(!playFullScreen);

            // Entering full screen with a popup showing dismisses it; every other case asks for
            // the three hints again.
            if (playFullScreen && popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.showSelectClipHint(timeLineView);
                popup.showDragTrimHint(timeLineView);
                popup.showLongPressHint(timeLineView);
            }
        });
    }

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timeline_base;
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void showMessage(String message) {

    }

    public void refreshTimeline() {
        if (adapter != null) {
            adapter.notifyChanged();
        }
    }

    public int getSelectedIndex() {
        if (adapter != null){
            return adapter.getCurrentLevel();
        }
        return -1;
    }

    public void updateFrameCountView() {
        if (timeLineView != null) {
            timeLineView.updateFrameCount();
        }
    }

    public void setShowFlag(int flag) {
        if (timeLineView == null) {
            return;
        }
        timeLineView.setShowFlag(flag);
    }

    public void refreshTimelineOnShow() {
        adapter.notifyChanged();
    }

    public void refreshTimelineOnResume() {
        adapter.notifyChanged();
    }

    /**
     * Finds the clip under the cursor on the main track's level.
     */
    public Clip getSelectedClip() {
        return timeLineView.findClipAtCursor(adapter.getMainTrack().getLevel());
    }

    /**
     * Only clips of types 5, 2 and 9 are moved, and nothing happens when the clip's level already
     * equals the track count. Otherwise the first track sharing the clip's level gets the track
     * count plus one, and so do its clips. For example, with 3 tracks, a clip on level 1 makes
     * that track and its clips level 4. ClipEditManager then refreshes.
     */
    public final void moveClipToTop(Clip clip) {
        if (clip == null) {
            return;
        }

        int type = clip.getType();
        if (type != 5
                && type != 2
                && type != 9) {
            return;
        }

        if (CollectionUtils.isEmpty(adapter.getTracks())) {
            return;
        }

        int newLevel = adapter.getTrackCount();
        if (newLevel == clip.getLevel()) {
            return;
        }

        for (Track track : adapter.getTracks()) {
            if (track == null) {
                continue;
            }

            if (track.getLevel() == clip.getLevel()) {
                newLevel++;
                track.setLevel(newLevel);
                for (Clip item : track.getClip()) {
                    if (item == null) {
                        continue;
                    }

                    item.setLevel(newLevel);
                }
                break;
            }
        }

        ClipEditManager.getInstance().refresh();
    }

    public int getSourceFrameCountOrZero() {
        if (timeLineView != null) {
            return timeLineView.getSourceFrameCount();
        }
        return 0;
    }

    @Override
    public void onInitView(View containerView) {
        popup = new UserGuidePopup(getContext());
        // Must be created before any listener below reads it; the trim, drag and selection
        // handlers all share this one adapter.
        adapter = new ClipDataSource(ClipEditManager.getInstance().getDataSource());
        timeLineView.setAdapter(adapter);
        timeLineView.setOnSelectClipListener(new SelectClipListener() {
            @Override
            public void onTransitionSelected(boolean selected, int transitionStart, int transitionEnd) {
                if (editListener == null) {
                    return;
                }
                editListener.onTransitionSelected(selected,
                        selected ? adapter.getRangeStart() : -1,
                        selected ? adapter.getRangeEnd() : -1);
                if (selected) {
                    TrackEventUtils.trackEvent("page_flow", "MainEdit-UI", "main_transition");
                }
            }

            @Override
            public void onClipSelected(Clip selectedClip, boolean selected, boolean doubleClick, int startTime, int duration) {
                if (editListener != null) {
                    editListener.onClipSelected(selectedClip, selected);
                }
                if (selectedClip != null) {
                    popup.dismissForType("pop_type_select_clip");
                    if (doubleClick && selectedClip.getLevel() == 50) {
                        TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_click");
                    }
                }
                if (selectedClip == null) {
                    LiveEventBus.get(SelectionEvent.class).post(new SelectionEvent(-1, false));
                } else {
                    LiveEventBus.get(SelectionEvent.class).post(new SelectionEvent(selectedClip.getMid(), selected));
                }

            }

            @Override
            public void onTrackSelected(int level) {
                if (editListener == null) {
                    return;
                }
                editListener.onTrackSelected(level);
            }
        });
        timeLineView.setOnClipTrimListener(new TrimController(adapter));
        timeLineView.setOnClipClickListener(clip -> {
            TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_clip_click");
            moveClipToTop(clip);
        });
        // 删除区域：时间轴下方居中，高度为底部标签栏高度
        timeLineView.postDelayed(() -> {
            // The fragment may have been unbound during the delay.
            if (timeLineView == null) {
                return;
            }
            final Rect option = new Rect();
            option.left = (timeLineView.getWidth() - mIvDel.getWidth()) / 2;
            option.right = option.left + mIvDel.getWidth();
            option.bottom = timeLineView.getHeight() + ColorUtils.getDimensionPixels(R.dimen.main_bottom_tab_height);
            option.top = timeLineView.getHeight();
            timeLineView.setOnClipDragListener(new DragHandler(adapter, option));
        }, 30);
        timeLineView.setOnSplitEnabledStateChangedListener((available, selectedClipBelowCursor) -> {
            if (editListener != null) {
                editListener.onSplitEnabledChanged(available, selectedClipBelowCursor);
            }
        });
        timeLineView.setOnSelectedClipBelowCursorListener((clipBelowCursor, clipOnCursor) -> {
            if (editListener != null) {
                editListener.onBelowCursorChanged(clipBelowCursor, clipOnCursor);
            }
        });
        timeLineView.setOnUserScrollTimeLineFrameChangeListener(TimeLineFragment.this::onProgress);
        // Muting is applied, synced and recorded as an undo step in that order, so the undo entry
        // sees the muted state.
        timeLineView.setOnTrackListener(() -> {
            ClipEditManager.getInstance().toggleMainTrackMute();
            ClipEditManager.getInstance().refreshAndSync();
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_mute));
            TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_mute");
        });
        timeLineView.setOnMainTrackDraggingListener(new MainTrackDraggingListener() {
            @Override
            public void onDragStart() {
                tvVideoProgress.setVisibility(View.INVISIBLE);
                mIvDel.setVisibility(View.VISIBLE);
                timeLineView.setPadding(
                        0,
                        0,
                        0,
                        ColorUtils.getDimensionPixels(R.dimen.main_bottom_tab_height));
                LiveEventBus.get(DraggingEvent.class).post(new DraggingEvent(true));
            }

            @Override
            public void onDragEnd() {
                tvVideoProgress.setVisibility(View.VISIBLE);
                mIvDel.setVisibility(View.GONE);
                timeLineView.setPadding(0, 0, 0, 0);
                LiveEventBus.get(DraggingEvent.class).post(new DraggingEvent(false));
            }
        });
        timeLineView.setOnEffectAddableChangedListener(effectAddable -> {
            if (editListener != null) {
                editListener.onEffectAddableChanged(effectAddable);
            }
        });
        // Centres the add button on the main track: top + (trackHeight - buttonHeight) / 2. For
        // example, top 200, track 120 and button 80 give a margin of 220. The update is posted, so
        // the views are checked for null again when it runs.
        timeLineView.setOnMainTrackVerticalChangedListener(top -> {
            if (ivAddResource != null) {
                ivAddResource.post(() -> {
                    if (ivAddResource == null || timeLineView == null) {
                        return;
                    }
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivAddResource.getLayoutParams();
                    lp.topMargin = top + (timeLineView.getMainTrackHeight() - ivAddResource.getHeight()) / 2;
                    ivAddResource.setLayoutParams(lp);
                });
            }
            popup.setTopOffset(top);
            popup.showSelectClipHint(timeLineView);
            popup.showDragTrimHint(timeLineView);
            popup.showLongPressHint(timeLineView);
        });
        timeLineView.setOnZoomListener(new ZoomListener() {
            @Override
            public void onZoomIn() {
                TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_timeline_pinch_in");
            }

            @Override
            public void onZoomOut() {
                TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_timeline_pinch_out");
            }
        });

        // The shared cache is started, and this fragment is registered so that frames reach
        // onFrameChanged; onDestroy undoes both.
        frameCache = TimelineCache.getInstance();
        frameCache.start();
        frameCache.addListener(this);
        timeLineView.setOnUserGuideDismissListener(new UserGuideDismissListener() {
            @Override
            public void onClipGuide(int startTime, int leftOffset, ClipView clipView) {
                // Drag-trim labels are shown only for clips of type 1; any other clip, or none,
                // hides them.
                if (clipView != null && clipView.getClip().type == 1) {
                    popup.showDragTrimLabels(timeLineView, startTime, leftOffset, clipView);
                } else {
                    popup.setDragTrimVisible(false);
                }
            }

            @Override
            public void onTransitionGuide(int startTime, int leftOffset, TransitionView transitionView) {
                if (transitionView != null) {
                    popup.showAddTransitionLabel(timeLineView, startTime, leftOffset, transitionView);
                } else {
                    popup.setTransitionVisible(false);
                }
            }

            @Override
            public void onGuideTypeChanged(int type) {
                // Each guide type dismisses its own popup; types 1 and 3 then show the next hint.
                switch (type) {
                    case 1:
                        popup.dismissForType("pop_type_drag_trim");
                        popup.showDragTrimHint(timeLineView);
                        break;
                    case 3:
                        popup.dismissForType("pop_type_zoom_timeline");
                        popup.showLongPressHint(timeLineView);
                        break;
                    case 5:
                        popup.dismissForType("pop_type_add_transition");
                        break;
                    case 4:
                        popup.dismissForType("pop_type_long_press_move");
                        break;
                }
            }
        });
    }

    public void updatePopup() {
        if (popup != null) {
            popup.showSelectClipHint(timeLineView);
            popup.showDragTrimHint(timeLineView);
            popup.showLongPressHint(timeLineView);
        }
    }

    /**
     * Does nothing when the level is already current. Changing level clears the selected clip and
     * transition and tells the host that no transition is selected. When no clip is selected, it
     * only notifies the adapter.
     */
    public void setSelectedLevel(int selected) {
        if (adapter.getCurrentLevel() == selected) {
            return;
        }
        adapter.setCurrentLevel(selected);
        if (adapter.getSelectedClip() == null) {
            adapter.notifyChanged();
            adapter.notifyUpdated();
            return;
        }
        adapter.setSelectedClipId(-1);
        adapter.setSelectedTransition(-1);
        editListener.onTransitionSelected(false, -1, -1);
        adapter.notifyChanged();
        adapter.notifyUpdated();
    }

    public void clearTimelineSelection() {
        if (timeLineView != null) {
            timeLineView.clearSelection();
        }
    }

    public void selectCurrentClip() {
        if (getSelectedIndex() > 0) {
            setSelectedLevel(getSelectedIndex());
        } else {
            // With no positive selected level, the clip at the playhead supplies the mid to
            // select.
            final Clip clip = ClipEditManager.getInstance().getClipAtPosition(getCurrentPosition());
            if (clip != null) {
                setSelectedLevel(clip.getMid());
            }
        }
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.setDragTrimVisible(false);
            popup.setTransitionVisible(false);
            popup.dismiss();
        }
    }

    /**
     * Counts clips on every non-hidden track except level 9999. Above the limit, a toast is shown
     * and the picker is not opened unless the app is unlocked. If the project is locked or the
     * adapter is null, the check is skipped and the picker opens.
     */
    public void clickAddResource() {
        if (!TemplateConfig.isProjectLocked() && adapter != null) {
            int count = 0;
            for (Track track: adapter.getTracks()) {
               if (!track.getIsGoneTrack()
                       && track.getLevel() != 9999) {
                   count += track.getClipCount();
               }
            }
            if (count > SplitEnabledListener.maxClipCount
                    && !DownloadStateManager.getInstance().isUnlocked()) {
                ToastUtils.show(AppContextProvider.getContext(), ColorUtils.getFormattedString(R.string.clip_max_count_limit_tips, SplitEnabledListener.maxClipCount));
                return;
            }
        }
        AddiMovieActivity.start(getActivity(), 0);
        TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_add");
    }

    /**
     * Returns 0 while no timeline view is bound.
     */
    public float getCurrentPosition() {
        return timeLineView != null ? timeLineView.getCurrentPosition() : 0;
    }
    /**
     * The bus observers are registered here with this fragment as lifecycle owner, so they stop
     * with its lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditActionListener) {
            editListener = (EditActionListener) context;
        }
        if (context instanceof ProgressListener) {
            progressListener = (ProgressListener) context;
        }
        observeEvents();
    }

    /**
     * Unregisters from the cache before releasing it, reloads the adapter and closes any guide
     * popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (frameCache != null) {
            frameCache.removeListener(this);
            frameCache.release();
        }
        if (adapter != null) {
            adapter.reload();
        }
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        editListener = null;
        progressListener = null;
    }

    /**
     * The label text is set in a post and rechecked, since the view may be unbound by then. Adding
     * 0.5 before the cast rounds non-negative times to the nearest whole unit: 12.4 gives 12 and
     * 12.6 gives 13.
     */
    @Override
    public void onFrameChanged(float time) {
        if (timeLineView != null) {
            timeLineView.setCurrentFrame(time);
        }
        if (tvVideoProgress != null) {
            tvVideoProgress.post(() -> {
                if (tvVideoProgress != null) {
                    tvVideoProgress.setText(TimeUtils.formatScaledTime((long) (time + 0.5F)));
                }
            });
        }
    }

    /**
     * Forwards a user scroll to the host first, then updates the label the same way onFrameChanged
     * does.
     */
    @Override
    public void onProgress(float time) {
        if (progressListener != null) {
            progressListener.onProgress(time);
        }
        if (tvVideoProgress != null) {
            tvVideoProgress.post(() -> {
                if (tvVideoProgress != null) {
                    tvVideoProgress.setText(TimeUtils.formatScaledTime((long) (time + 0.5F)));
                }
            });
        }
    }
}
