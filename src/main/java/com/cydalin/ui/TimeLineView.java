/*
 * Renders an editing timeline on a scrollable canvas and turns gestures on it into clip edits;
 * frame 0 sits at half the view width, the cursor stays at the view centre, and a frame spans
 * pixelPerFrame × pixelScale pixels. A TimeLineAdapter supplies tracks, clips and views; its
 * observer posts refreshLayout, which rebuilds clip and transition views around the visible area
 * for onDraw to paint. Taps select clips or transitions, long presses start a drag, and moves on a
 * selected clip's edge trim it with snapping to nearby edges and the cursor. The trim and drag
 * flags decide which paths run, rebuilding pauses during a trim, and results leave through the
 * listener fields.
 */
package com.cydalin.ui;

import android.content.Context;
import com.belnebex.R;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipEditHelper;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.base.TrackType;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.logging2.Logger;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import app.timeline.view.ClipView;
import app.timeline.view.TimeLineAdapter;
import app.timeline.cache.TimelineCache;
import app.timeline.view.TrackTypeHelper;
import app.timeline.view.TrackView;
import app.timeline.view.TransitionView;
import app.timeline.callback.ClipClickListener;
import app.timeline.callback.ClipDragListener;
import app.editor.timeline.listener.ClipTrimListener;
import app.editor.timeline.listener.EffectAddableListener;
import app.editor.timeline.listener.MainTrackDraggingListener;
import app.editor.timeline.listener.MainTrackVerticalListener;
import app.timeline.callback.ScrollFrameListener;
import app.editor.timeline.listener.SelectClipListener;
import app.editor.timeline.listener.SelectedBelowCursorListener;
import app.editor.timeline.listener.SplitEnabledListener;
import app.editor.timeline.listener.TrackListener;
import app.editor.timeline.listener.UserGuideDismissListener;
import app.timeline.callback.ZoomListener;
import app.timeline.ruler.TimeLineRuler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeLineView extends CanvasScrollView {
    public ClipClickListener clickListener;
    /**
     * Set on touch down when the finger lands in the selected clip's left or right hit area. While
     * either is set, flinging, track rebuilding, ruler updates and most of refreshLayout are
     * suppressed, so the edited clip rects are not replaced mid-gesture. finishTrim,
     * handleTouchCancel and onLongPress clear them.
     */
    public boolean trimStartActive;
    public boolean trimEndActive;
    /**
     * Track views keyed by track level, so iteration follows ascending level; rebuildTracks clears
     * and refills it, and NonLinearEditingDataSource.MAIN_LEVEL looks up the main track.
     */
    public final SparseArray<TrackView> tracks = new SparseArray<>();
    /**
     * Markers for boundaries between adjacent main-track clips, rebuilt by rebuildTransitions;
     * shiftClipsLeft and shiftClipsRight move their rects directly during a main-track trim.
     */
    public final List<TransitionView> transitionViews = new ArrayList<>();
    /**
     * Clip view whose clip mid equals the adapter's selected mid; rebuildTracks nulls it and
     * layoutTrack sets it again when that clip is laid out, so after a rebuild it refers to the
     * newly created view.
     */
    public ClipView selectedItem;
    public ClipTrimListener trimListener;
    public SelectClipListener selectListener;
    public TrackListener trackListener;
    public EffectAddableListener effectAddableListener;

    /**
     * dragging and dragItem are set together by onLongPress and cleared by resetDragState;
     * handleTouchMove routes moves to moveDraggedView while both hold, and drawTrack skips the
     * clip matching dragItem so drawDragItem paints it on top.
     */
    public boolean dragging;
    public ClipView dragItem;
    /**
     * Set when the long-pressed clip sits on the main track; refreshLayout then uses
     * layoutClipsAroundDrag instead of rebuilding, onDraw paints only the main track, and flinging
     * and scroll frame reports stop.
     */
    public boolean mainTrackDragging;
    public MainTrackDraggingListener mainDragListener;
    public ClipDragListener dragListener;
    public MainTrackVerticalListener verticalChangeListener;

    public ZoomListener zoomListener;
    public SplitEnabledListener splitListener;
    public SelectedBelowCursorListener cursorBelowListener;

    public TimeLineRuler ruler;
    /**
     * Total timeline length in frames from the adapter; getCurrentPosition and setCurrentFrame cap
     * at it, and getMaxTrackLen derives the track's pixel length from it.
     */
    public int sourceFrameCount;
    /**
     * Lets updateFrameCountAndScale fit the scale only once per adapter; setAdapter clears it when
     * an adapter is replaced.
     */
    public boolean rulerInitialized = false;
    /**
     * 100 dp widened onto both sides of the visible area when culling main-track clips and
     * transition markers.
     */
    public final int edgeMargin;

    public final int cursorColor;
    public final int cursorWidth;
    /**
     * Read from attributes, then overwritten with mainTrackHeight the first time the scale is
     * fitted.
     */
    public int pixelPerFrame;
    public final int decorationHeight;
    public final int rulerHeight;
    public final int trackHeight;
    public final int mainTrackHeight;
    public final int trackSettingWidth;
    public final int trackBarHeight;
    public final int trackWithBarHeight;

    /**
     * At or below 0 the scale is not fitted yet, so drawTracks, drawTransitions and onScale do
     * nothing; onScale and onScaleEnd cap it at 1.
     */
    public float pixelScale;      //缩放比例
    public float lastPixelScale;          //上次的比例
    public float scaleBaseFrame;      //缩放的基准帧
    public TimeLineAdapter adapter;
    public Paint paint;
    /**
     * touchX is the latest move's x; lastTouchX and lastTouchY hold the previous event so
     * handleTouchMove can take per-event deltas, and lastTouchX also feeds snapping and the drag
     * layout.
     */
    public float touchX, lastTouchX, lastTouchY;
    /**
     * Width from the first onLayout with a positive width; it drives the one-time scale fit.
     */
    public int initialWidth;

    /**
     * View x of the touch where the last snap happened, -1 when none. While the finger stays
     * within 40 px of it, snapClipEdge and moveDraggedView hold the edge instead of moving or
     * snapping it again, and adjustClipEdge does not auto-scroll while it is set.
     */
    public float lastDragX = -1.0F;
    /**
     * Last value sent to splitListener, so updateSelectedBelowCursor reports only changes.
     */
    public boolean selectedBelowCursor = false;
    /**
     * True from touch down until touch up or cancel; onScrollChanged then reports the frame at
     * most every 100 ms.
     */
    public boolean userScrolling = false;
    /**
     * Lets layoutTrack scroll a selected clip lying below the view into sight once; onTap and
     * setShowFlag reset it so the next selection can scroll again.
     */
    public boolean scrolledToEnd;

    /**
     * 0 when showFlag is not 257, otherwise 1 or 2 as computed by updateEffectAddable; the
     * listener is called with state == 1 when it changes, and on every call while the effect track
     * has no clips.
     */
    public int effectAddableState = 0;
    public UserGuideDismissListener guideDismissListener;
    /**
     * Compared against fixed values (667, 257, 1) and tested for bit 8 throughout layout, drawing
     * and hit testing; it is also passed to TrackTypeHelper.getDisplayType to pick each track's
     * display type.
     */
    public int showFlag = 667;
    /**
     * Extra clip view laid out by rebuildTracks below the main track; drawToolItem paints it and a
     * tap on it reports track type 1.
     */
    public ClipView toolItem;
    /**
     * Canvas y of the main track inside the layout, pushed to verticalChangeListener when it
     * changes and on registration.
     */
    public int mainTrackTop;

    /**
     * Time of the last throttled frame report; handleTouchUp also stamps it.
     */
    public long lastScrollTime = System.currentTimeMillis();
    public final int screenWidth = ScreenUtils.getScreenWidth(getContext());
    public final int mainTrackColor = ColorUtils.getColor(R.color.public_color_main);
    public ScrollFrameListener scrollFrameListener;
    public Vibrator vibrator;

    /**
     * Created on the main looper at the first observer callback; onDetachedFromWindow drops its
     * pending posts.
     */
    public Handler mainHandler;
    /**
     * Largest clip right edge seen while laying out tracks; drawTrack ends the main track's
     * background there and trimClipRight moves it with the rightmost clip.
     */
    public int maxClipEnd;
    public int maxClipMid;          // 最右边片段的mid
    /**
     * Serves as the floor when trimClipRight pulls maxClipEnd back while trimming the clip named
     * by maxClipMid.
     */
    public int prevMaxClipEnd;      // 上一个最右端位置

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each value falls back to the given default when the attribute is absent;
        // trackWithBarHeight is derived afterwards, e.g. 4 + 2 + 200 = 206 px with the defaults.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        cursorColor = typedArray.getColor(R.styleable.TimeLineView_CursorColor, Color.RED);
        cursorWidth = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_CursorWidth, 4);
        pixelPerFrame = typedArray.getInt(R.styleable.TimeLineView_PixelPerFrame, 1);
        decorationHeight = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_DecorationHeight, 2);
        rulerHeight = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_RulerViewHeight, 200);
        trackHeight = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_TrackHeight, 200);
        mainTrackHeight = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_MainTrackHeight, 200);
        trackSettingWidth = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_TrackSettingWidth, 100);
        trackBarHeight = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_TrackBarHeight, 4);
        trackWithBarHeight = trackBarHeight + decorationHeight + trackHeight;
        typedArray.recycle();
        edgeMargin = ScreenUtils.dp2px(getContext(), 100);

        // initView runs after the final fields are assigned; the override sets up the shared paint
        // used for the cursor and backgrounds.
        initView(context);
    }

    public int getSourceFrameCount() {
        return sourceFrameCount;
    }


    /**
     * Marker size, converted from dp through the application context when the view is created;
     * rebuildTransitions centres a marker of this size on each main-track clip boundary.
     */
    public int transitionWidth = ScreenUtils.dp2px(AppContext.getInstance().getContext(), 34);
    public int transitionHeight = ScreenUtils.dp2px(AppContext.getInstance().getContext(), 28);

    @Override
    public void initView(Context context) {
        super.initView(context);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
    }

    @Override
    public boolean canFling() {
        return !mainTrackDragging && !trimStartActive && !trimEndActive;
    }

    private float getFrame2PxScale() {
        // Pixels per frame at the current zoom, e.g. pixelPerFrame 200 with pixelScale 0.1 gives
        // 20 px; many callers divide by it.
        return pixelPerFrame * pixelScale;
    }

    private int getMaxTrackLen() {
        // Canvas x where the timeline ends: frame 0 is at half the view width, so 300 frames at 20
        // px in a 1080 px view end at 6000 + 540 = 6540.
        return (int) (1.0f * getSourceFrameCount() * getFrame2PxScale() + viewWidth / 2);
    }

    public float getCurrentPosition() {
        // The cursor is drawn at the view centre and frame 0 at half the width, so scrollX divided
        // by pixels per frame is the frame under the cursor, e.g. scrollX 400 at 20 px gives frame
        // 20; the result is capped at sourceFrameCount and is 0 before a scale exists.
        if (getFrame2PxScale() == 0) {
            return 0;
        }
        return Math.min(sourceFrameCount, getScrollX() * 1.0f / getFrame2PxScale());
    }

    public int getMainTrackHeight() {
        return mainTrackHeight;
    }

    /**
     * 画面可视区域,四周各扩展50px
     *
     * @return
     */
    private Rect getVisibleArea() {
        // Returns a new Rect in canvas coordinates on each call, so callers may shrink it with
        // intersect.
        int left = getScrollX();
        int top = getScrollY();
        return new Rect(left - 50, top - 50, left + viewWidth + 50, top + viewHeight + 50);
    }

    private void setSelectedClipId(int mid) {
        // A negative mid also drops selectedItem here; the adapter receives the id, including -1,
        // whenever one is set.
        if (mid < 0) {
            selectedItem = null;
        }
        if (adapter == null) {
            return;
        }
        adapter.setSelectedClipId(mid);
    }

    public void setOnTrackListener(TrackListener listener) {
        this.trackListener = listener;
    }

    public void setOnClipClickListener(ClipClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnClipDragListener(ClipDragListener listener) {
        this.dragListener = listener;
    }

    public void setOnMainTrackVerticalChangedListener(MainTrackVerticalListener listener) {
        this.verticalChangeListener = listener;
        // A newly registered listener gets the current main-track top right away instead of
        // waiting for the next layout change.
        if (verticalChangeListener != null) {
            verticalChangeListener.onMainTrackVerticalChanged(mainTrackTop);
        }
    }

    public void setOnMainTrackDraggingListener(MainTrackDraggingListener listener) {
        mainDragListener = listener;
    }

    public void setOnZoomListener(ZoomListener listener) {
        this.zoomListener = listener;
    }

    public void setOnUserScrollTimeLineFrameChangeListener(ScrollFrameListener listener) {
        this.scrollFrameListener = listener;
    }

    /**
     * 设置添加特效显示监听
     *
     * @param listener
     */
    public void setOnEffectAddableChangedListener(EffectAddableListener listener) {
        effectAddableListener = listener;
    }

    /**
     * 设置用户引导监听
     *
     * @param listener
     */
    public void setOnUserGuideDismissListener(UserGuideDismissListener listener) {
        this.guideDismissListener = listener;
    }

    public TransitionView getSelectedTransitionView() {
        // Returns the first marker flagged selected, or null when none is.
        for (TransitionView item : transitionViews) {
            if (item.selected) return item;
        }

        return null;
    }

    public void setOnSplitEnabledStateChangedListener(SplitEnabledListener listener) {
        this.splitListener = listener;
    }

    public void setOnSelectedClipBelowCursorListener(SelectedBelowCursorListener listener) {
        cursorBelowListener = listener;
    }

    /**
     * 设置轨道显示标志
     *
     * @param showFlag
     */
    public void setShowFlag(int showFlag) {
        // Setting the same flag again does nothing, so selection and scroll position survive.
        if (this.showFlag == showFlag) {
            return;
        }

        this.showFlag = showFlag;
        // Another part's tracks: the clip selected in the last part is dropped, as a tap on no clip drops it
        setSelectedClipId(-1);
        dispatchSelectClip(null);
        // Vertical scroll returns to the top because the new flag can give a different stack of
        // tracks and a different canvas height.
        if (getScrollY() != 0) {
            scrollBy(0, -getScrollY());
        }

        refreshLayout();
        invalidate();
        stopFling();
        // Reset so layoutTrack may scroll the next selected clip into view.
        scrolledToEnd = false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 主轨拖拽时，刷新逻辑不能放在下边，两个if才行，否则滑动会出现抖动现象
        if (!mainTrackDragging && userScrolling && scrollFrameListener != null) {
            if (lastScrollTime + 100 < System.currentTimeMillis()) {
                lastScrollTime = System.currentTimeMillis();
                scrollFrameListener.onFrameChanged(getCurrentPosition());
            }
        }
        //左右滑动的过程中如果切到下方轨道就会产生误操作，添加判断
        notifyCursorBelow(selectedItem);

        if (!mainTrackDragging && scrolling && scrollFrameListener != null) {
            scrollFrameListener.onFrameChanged(getCurrentPosition());
        }

        // Scrolling outside a drag turns off the selected clip's adjusting state before the
        // rebuild replaces the view.
        if (!dragging && selectedItem != null) {
            ClipView clipView = selectedItem;
            clipView.setAdjusting(false);
        }

        if (!dragging) {
            rebuildTracks();
            invalidate();
        }
    }

    /**
     * 清除选中效果
     */
    public void clearSelection() {
        // The adapter's range start and end are where selectTransitionAt stores a selected
        // transition's pair of clip mids; -1 in both clears it.
        adapter.setRangeStart(-1);
        adapter.setRangeEnd(-1);
        invalidate();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (pixelScale <= 0) {
            return false;
        }

        float scaleFactor = detector.getScaleFactor();
        // e.g. 10 frames at 200 × 0.05 = 10 px per frame make 100 px, not above 200, so a factor
        // at or below 1 is ignored.
        if (getSourceFrameCount() * getFrame2PxScale() <= pixelPerFrame
                && scaleFactor <= 1) {
            return true;
        }

        if (pixelScale >= 1 && scaleFactor >= 1) {
            pixelScale = 1;
            return true;
        }

        pixelScale = pixelScale * scaleFactor;
        // A factor above 1 can push the product past 1; it is clamped back.
        if (pixelScale >= 1 && scaleFactor >= 1) {
            pixelScale = 1;
        }

        setScrollX((int) (scaleBaseFrame * getFrame2PxScale()));
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // The frame under the cursor becomes the anchor that onScale and onScaleEnd keep under the
        // cursor; guide 3 is dismissed on every pinch start.
        scaleBaseFrame = getScrollX() / getFrame2PxScale();
        if (guideDismissListener != null) {
            guideDismissListener.onDismiss(3);
        }
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Reconciles scroll and scale after the pinch. Anchor 0 with a nonzero scroll returns to
        // the start; a nonzero anchor with scroll 0 moves scroll back onto the anchor; with both
        // nonzero, pixelScale is derived from the current scroll, e.g. scrollX 6000 with
        // pixelPerFrame 200 and anchor frame 60 gives 0.5. The scale is then capped at 1 and
        // compared with the value after the last pinch to pick zoom in or out.
        if (scaleBaseFrame == 0 && getScrollX() != 0) {
            //没动过，导致scaleBaseFrame为0，居左
            setScrollX(0);
            invalidate();
            return;
        } else if (scaleBaseFrame != 0 && getScrollX() == 0) {
            //重新移动到0index，然后原index超出现有乘积，导致移动到0
            setScrollX((int) (scaleBaseFrame * getFrame2PxScale()));
            invalidate();
            return;
        } else if (scaleBaseFrame != 0 && getScrollX() != 0) {
            // 缩放后没有移动过，此判断为了滑动之后保留上一次的帧数
            pixelScale = getScrollX() * 1.0f / pixelPerFrame / scaleBaseFrame;
        }

        if (pixelScale > 1) {
            pixelScale = 1;
        }

        if (zoomListener != null) {
            // Equal scales report neither direction.
            if (lastPixelScale > pixelScale) {
                zoomListener.onZoomOut();
            } else if (lastPixelScale < pixelScale) {
                zoomListener.onZoomIn();
            }
        }

        // Saved for the next pinch's direction comparison, then scroll is placed on the anchor
        // frame at the final scale.
        lastPixelScale = pixelScale;
        setScrollX((int) (scaleBaseFrame * getFrame2PxScale()));
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first positive width is kept, so the one-time scale fit uses it. Relayout is
        // skipped during a main-track drag so layout passes do not disturb the dragged
        // arrangement.
        if (initialWidth <= 0) {
            //onlayout中初始化viewWidth
            initialWidth = right - left;
        }
        if (!mainTrackDragging) {
            refreshLayout();
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending posted refreshes are dropped so none run on a detached view, and the shared
        // TimelineCache instance is released.
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        TimelineCache.getInstance().release();
    }

    @Override
    public void handleTouchDown(MotionEvent event) {
        // Hit areas are tested in canvas coordinates, so scroll is added to the touch point. Both
        // flags can end up set when the two hit areas overlap; handleTouchMove then trims the left
        // edge. startExpand receives invalidate as its redraw callback.
        super.handleTouchDown(event);
        //改为主动触发效果，避免跟手效果
        userScrolling = true;

        touchX = event.getX();
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        if (selectedItem != null) {
            float x = getScrollX() + lastTouchX;
            float y = getScrollY() + lastTouchY;
            if (selectedItem.isInLeftHitArea(x, y)) {
                trimStartActive = true;
            }
            if (selectedItem.isInRightHitArea(x, y)) {
                trimEndActive = true;
            }
            if (trimStartActive || trimEndActive) {
                selectedItem.startExpand(this::invalidate);
            }
        }
    }

    @Override
    public void handleTouchMove(MotionEvent event) {
        // notifyCursorBelow returns true when no trim or drag is running, and then the move goes
        // to the inherited scroll handling; only trims and drags are processed below.
        touchX = event.getX();
        if (notifyCursorBelow(selectedItem)) {
            super.handleTouchMove(event);
            return;
        }

        //矫正误差
        boolean needTrim = !((event.getX() > 50 && event.getX() < viewWidth - 50)
                || (!trimStartActive && !trimEndActive));
        // Rounds by adding 0.5 then truncating: 3.6 becomes 4 and -3.6 becomes -3.
        int dx = (int) (event.getX() - lastTouchX + 0.5);
        int dy = (int) (event.getY() - lastTouchY + 0.5);
        if (dx == 0 && dy == 0 && !needTrim) {
            return;
        }

        // The inherited accumulated totals decide the 10 px slop below and, for main-track drags,
        // the frame offset computed in dropDraggedClip.
        accumulatedDx += dx;
        accumulatedDy += dy;
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        if (!mainTrackDragging && Math.abs(accumulatedDx) < 10
                && Math.abs(accumulatedDy) < 10
                && !needTrim) {
            return;
        }

        //刷新dragView位置
        if (dragging && dragItem != null) {
            moveDraggedView(dx, dy);
            return;
        }

        if (selectedItem == null) {
            return;
        }
        ClipView clipView = selectedItem;

        //改变裁剪头部剪辑
        boolean trimEvent = false;

        // When both flags are set the left edge wins.
        if (trimStartActive) {
            trimEvent = trimClipLeft(clipView, dx);
        } else if (trimEndActive) {
            trimEvent = trimClipRight(clipView, dx);
        }

        if (trimEvent && (trimStartActive || trimEndActive)) {
            invalidate();
        }
    }

    @Override
    public int getCanvasWidth() {
        // Half a view width beyond the track end lets the last frame scroll to the centred cursor,
        // e.g. 6540 + 540 = 7080 px.
        return getMaxTrackLen() + getWidth() / 2;
    }

    @Override
    public void handleTouchUp(MotionEvent event) {
        // Release order: report whether the trimmed clip ends up under the cursor, report the
        // final frame, clear a transition selection on a plain tap, run the inherited handling,
        // then commit the trim or drop the drag.
        if (selectedItem != null) {
            ClipView clipView = selectedItem;
            clipView.setAdjusting(false);

            //如果这个时候处于裁剪状态,
            if (cursorBelowListener != null) {
                if (trimEndActive || trimStartActive) {
                    int selectedMid = adapter.getSelectedClipMid();
                    cursorBelowListener.onSelectedBelowCursor(selectedMid, isClipUnderCursor(selectedItem));
                }
            }
        }

        userScrolling = false;
        if (!mainTrackDragging && scrollFrameListener != null) {
            lastScrollTime = System.currentTimeMillis();
            // At either end the exact frame, 0 or sourceFrameCount, is reported instead of one
            // derived by division; the end matches when scrollX plus half the width equals
            // getMaxTrackLen.
            if (getScrollX() == 0) {
                scrollFrameListener.onFrameChanged(0);
            } else if (getScrollX() + viewWidth / 2 == getMaxTrackLen()) {
                scrollFrameListener.onFrameChanged(getSourceFrameCount());
            } else if (scrolled) {
                scrollFrameListener.onFrameChanged(getCurrentPosition());
            }
        }

        // A release without scrolling while a transition is selected clears that selection and
        // tells the listener nothing is selected.
        if (!scrolled && adapter.getSelectedTransitionMid() > 0) {
            //加号或空白处点击，放开后取消透明度
            if (this.selectListener != null) {
                this.selectListener.onTransitionSelected(false, 0, 0);
                clearSelection();
            }
        }
        super.handleTouchUp(event);

        // When a trim listener is set, finishTrim clears the trim flags, so the refreshLayout
        // inside resetDragState is not skipped by its trim guard and rebuilds the views from the
        // adapter.
        if (selectedItem != null && (trimEndActive || trimStartActive)) {
            finishTrim(selectedItem);
            resetDragState();//重置状态
        } else if (dragging) {
            dropDraggedClip();
            resetDragState();//重置状态
        }
    }

    /**
     * 选中片段是否位于游标下方,且游标距片段两端至少3帧
     */
    public boolean isSelectedUnderCursor() {
        // The margin is three frames of pixels, e.g. 3 × 200 × 0.1 = 60 px, so a cursor 50 px
        // inside an edge gives false.
        if (selectedItem == null) {
            return false;
        }
        final int CURSOR_DETECT_RANGE = 3;

        int cursorPos = viewWidth / 2 + getScrollX();

        return selectedItem.getRect().left < cursorPos && selectedItem.getRect().right > cursorPos
                && Math.min(cursorPos - selectedItem.getRect().left, selectedItem.getRect().right - cursorPos) >= pixelPerFrame * CURSOR_DETECT_RANGE * pixelScale;
    }

    /**
     * Strict on both edges with no margin, unlike isSelectedUnderCursor; a null view is not under
     * the cursor.
     */
    public final boolean isClipUnderCursor(ClipView clipView) {
        if (clipView == null) {
            return false;
        }
        int cursorPos = viewWidth / 2 + getScrollX();
        return clipView.getRect().left < cursorPos && clipView.getRect().right > cursorPos;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Runs under the view's monitor. Paint order sets the stacking: tool item, tracks with the
        // main track last, the dragged clip, ruler, transition markers, then the cursor on top.
        // After painting it refreshes the effect-addable and split-enabled states and the guide
        // positions, so those callbacks follow each redraw.
        Logger.debug(tag, "onDraw: begin " + System.currentTimeMillis());
        synchronized (this) {
            if (mainTrackDragging) {
                //只画出主轨的片段
                drawMainTrack(canvas);
                return;
            }

            drawToolItem(canvas);
            drawTracks(canvas, adapter.getSelectedClipMid());
            drawDragItem(canvas);
            drawRuler(canvas);
            boolean transitionEvent = drawTransitions(canvas);

            drawCursor(canvas);
            updateEffectAddable();
            updateSelectedBelowCursor();
            if (guideDismissListener != null) {
                guideDismissListener.onClipGuide(getScrollX(), getScrollY(), selectedItem);
            }

            if (guideDismissListener != null) {
                if (transitionEvent) {
                    // When any marker was drawn, the first view in transitionViews is passed,
                    // otherwise null.
                    TransitionView view = transitionViews.get(0);
                    guideDismissListener.onTransitionGuide(getScrollX(), getScrollY(), view);
                } else {
                    guideDismissListener.onTransitionGuide(getScrollX(), getScrollY(), null);
                }
            }
            Logger.debug(tag, "onDraw: end time " + System.currentTimeMillis());
        }
    }

    public final void updateFrameCountAndScale() {
        //首次有数据时，计算pixelScale以适应宽度
        if (initialWidth > 0 && !rulerInitialized && adapter != null && adapter.isEditable()) {
            int frameCount = getSourceFrameCount();
            if (frameCount <= 0) {
                return;
            }
            rulerInitialized = true;

            pixelPerFrame = mainTrackHeight;
            pixelScale = initialWidth * 1.0f / pixelPerFrame / 7.5f * 0.033333335F;
            lastPixelScale = pixelScale;

            ruler.init(frameCount, initialWidth, pixelPerFrame, pixelScale, AppContext.getInstance().getFrameRate());
        }
        this.canvasHeight = getCanvasHeight();
        this.canvasWidth = getCanvasWidth();
    }

    public final void updateEffectAddable() {
        // Active only with showFlag 257 and a listener; otherwise the state returns to 0. The
        // highest-level track decides: when it is not an effect track, adding is allowed; when it
        // is, adding is refused while the cursor frame lies strictly between four frames before a
        // clip's position and the clip's end, e.g. a clip at 100 lasting 50 blocks frames above 96
        // and below 150.
        if (showFlag == 257 && effectAddableListener != null) {
            if (!CollectionUtils.isEmpty(tracks)) {
                TrackView trackView = tracks.get(tracks.keyAt(tracks.size() - 1));
                if (trackView.getTrackType() != TrackType.TYPE_EFFECT) {
                    if (effectAddableState != 1) {
                        effectAddableState = 1;
                        effectAddableListener.onEffectAddableChanged(true);
                    }
                    return;
                }
                if (CollectionUtils.isEmpty(trackView.getClipViews())) {
                    effectAddableListener.onEffectAddableChanged(true);
                    return;
                }
                int state = 1;
                float currentPos = getCurrentPosition();
                for (ClipView clipView : trackView.getClipViews()) {
                    Clip clip = clipView.getClip();
                    if (clip == null) {
                        continue;
                    }
                    if (currentPos > clip.getPosition() - 4 && currentPos < clip.getPosition() + clip.getTrimLength()) {
                        state = 2;
                        break;
                    }
                }
                if (effectAddableState != state) {
                    effectAddableState = state;
                    effectAddableListener.onEffectAddableChanged(effectAddableState == 1);
                }
            }
        } else {
            effectAddableState = 0;
        }
    }

    public final void updateSelectedBelowCursor() {
        // Calls splitListener only when the answer changes, passing the selected mid.
        boolean selectedUnderCursor = isSelectedUnderCursor();
        if (selectedBelowCursor != selectedUnderCursor) {
            selectedBelowCursor = selectedUnderCursor;
            if (splitListener != null) {
                splitListener.onSplitEnabledChanged(adapter.getSelectedClipMid(), selectedBelowCursor);
            }
        }
    }

    /**
     * scaleBar
     *
     * @param canvas
     */
    public final void drawRuler(Canvas canvas) {
        // Ruler bounds run from the scroll position to the track end on each draw, and the ruler
        // is drawn only inside their overlap with the padded visible area.
        Rect rect = new Rect(getVisibleArea());
        ruler.setBounds(new Rect(getScrollX(), getScrollY(), getMaxTrackLen(), getScrollY() + rulerHeight));
        if (rect.intersect(ruler.getBounds())) {
            ruler.draw(canvas, rect, pixelScale);
        }
    }

    public final void drawToolItem(Canvas canvas) {
        if (toolItem == null) {
            return;
        }
        //判断可见区域
        Rect visibleRect = new Rect(getVisibleArea());
        // The tool item is drawn only when its rect overlaps the padded visible area.
        Rect rect = toolItem.getRect();
        if (rect.intersect(visibleRect)) {
            toolItem.draw(canvas, rect, 0, pixelScale, false, true);
        }
    }

    public final void drawDragItem(Canvas canvas) {
        if (dragItem != null) {
            //判断可见区域
            Rect visibleRect = new Rect(getVisibleArea());
            // The dragged clip is drawn clipped to the visible area and flagged selected.
            if (visibleRect.intersect(dragItem.getRect())) {
                Logger.verbose(tag, "draw longView == " + visibleRect.toString());
                dragItem.draw(canvas, visibleRect, pixelPerFrame, pixelScale, true, true);
            }
        }
    }

    public final void drawTracks(Canvas canvas, int selectedMid) {
        // Nothing is drawn before a scale is fitted or without tracks.
        if (pixelScale <= 0 || CollectionUtils.isEmpty(tracks)) {
            return;
        }

        TrackView mainView = null;
        for (int i = 0; i < tracks.size(); i++) {
            TrackView view = tracks.valueAt(i);
            if (view.getTrackType() == TrackType.TYPE_MAIN_VIDEO) {
                mainView = view;
            } else {
                drawTrack(canvas, view, selectedMid);
            }
        }

        // The main track is painted after the others, over its colored background, so it sits
        // above any overlapping track.
        if (mainView != null) {
            paint.setColor(mainTrackColor);
            mainView.drawBackground(canvas, mainView.getRect(), paint);
            drawTrack(canvas, mainView, selectedMid);
        }
    }

    public final boolean drawTransitions(Canvas canvas) {
        // Bit 8 of showFlag gates transitions.
        if ((showFlag & 8) != 8) {
            return false;
        }
        if (pixelScale <= 0 || CollectionUtils.isEmpty(tracks)) {
            return false;
        }

        boolean transitionEvent = false;
        for (int i = 0; i < transitionViews.size(); i++) {
            TransitionView transition = transitionViews.get(i);
            // Selection follows the adapter's selected transition mid on every draw and
            // hasTransition picks the marker's style; the return value says whether any marker is
            // visible.
            transition.setSelected(adapter.getSelectedTransitionMid() == transition.leftMid);
            if (transition.isVisible()) {
                transition.drawMarker(canvas, transition.getRect(), adapter.hasTransition(transition.leftMid, true));
                transitionEvent = true;
            }
        }

        return transitionEvent;
    }

    public final void drawMainTrack(Canvas canvas) {
        // Used while dragging on the main track: only main-track clips are painted, at the rects
        // layoutClipsAroundDrag gave them, with the dragged clip last so it overlaps its
        // neighbours, then the cursor.
        if (adapter != null) {
            // 主轨层级为50
            List<ClipView> clipViewList = tracks.get(NonLinearEditingDataSource.MAIN_LEVEL).getClipViews();
            if (!CollectionUtils.isEmpty(clipViewList)) {
                ClipView draggedView = null;
                Rect draggedViewRect = null;
                for (ClipView clipView : clipViewList) {
                    if (clipView.isDragged()) {
                        //拖拽中的片段最后绘制
                        draggedView = clipView;
                        draggedViewRect = clipView.getRect();
                    } else {
                        clipView.draw(canvas, clipView.getRect(), clipView.getRect().height(), pixelScale, false, true);
                    }
                }
                if (draggedView != null) {
                    //绘制
                    draggedView.draw(canvas, draggedViewRect, draggedViewRect.height(), pixelScale, false, true);
                }
            }
        }
        drawCursor(canvas);
    }

    public final void drawCursor(Canvas canvas) {
        paint.setColor(cursorColor);
        int roundRadius = ScreenUtils.dp2px(getContext(), 1);
        // A cursorWidth-wide bar centred on the view from under the ruler to the bottom padding,
        // e.g. x 538 to 542 plus scroll for a 1080 px view and a 4 px cursor.
        canvas.drawRoundRect(getScrollX() + (getWidth() >> 1) - (cursorWidth >> 1),
                getScrollY() + rulerHeight,
                getScrollX() + (getWidth() >> 1) + (cursorWidth >> 1),
                getScrollY() + getHeight() - getPaddingBottom(),
                roundRadius, roundRadius, paint);
    }

    public final void finishTrim(ClipView clipView) {
        // Turns the edge movement into frames and reports it. The untrimmed left comes from
        // adapter data through computeClipLeft and the right from the trim length; at 20 px per
        // frame a left edge moved from 1000 to 1201 gives (1201 - 1000 - 1) / 20 = 10, and a right
        // edge moved from 2000 to 1799 gives (1799 - 2000 + 1) / 20 = -10. Side 0 is the start, 1
        // the end; flags are cleared before the listener runs.
        if (trimListener == null) return;

        final Clip clip = clipView.getClip();

        int originLeft = computeClipLeft(clipView.getClip().getLevel(),
                clipView.getIndex());
        int originRight = (int) (originLeft + clip.getTrimLength() * (getFrame2PxScale()));

        int durationOffset = 0;
        if (trimStartActive && clipView.getRect().left != originLeft) {
            durationOffset = (int) ((clipView.getRect().left - originLeft - 1) / getFrame2PxScale());

        } else if (trimEndActive && clipView.getRect().right != originRight) {
            durationOffset = (int) ((clipView.getRect().right - originRight + 1) / getFrame2PxScale());
        }


        // Guide 1 is dismissed only when the trim changed the length by at least one frame.
        if (guideDismissListener != null) {
            if (trimStartActive || trimEndActive) {
                if (Math.abs(durationOffset) > 0) {
                    guideDismissListener.onDismiss(1);
                }
            }
        }

        int side = trimStartActive ? 0 : 1;
        trimStartActive = false;
        trimEndActive = false;

        trimListener.onClipTrim(clipView.getIndex(), side, durationOffset);
        clipView.startCollapse(this::invalidate);
    }

    /**
     * A cancelled gesture still reports a trim in progress, clears the trim and adjusting state,
     * and resets the drag state.
     */
    @Override
    public void handleTouchCancel(MotionEvent event) {
        super.handleTouchCancel(event);
        if (trimEndActive || trimStartActive) {
            if (trimListener != null && selectedItem != null) {
                // On cancel the value passed is the frame delta of the trimmed edge, as in finishTrim.
                int originLeft = computeClipLeft(selectedItem.getClip().getLevel(), selectedItem.getIndex());
                int originRight = (int) (originLeft + selectedItem.getClip().getTrimLength() * getFrame2PxScale());
                int durationOffset = (int) ((trimStartActive ? selectedItem.getRect().left - originLeft
                        : selectedItem.getRect().right - originRight) / getFrame2PxScale());
                trimListener.onClipTrim(selectedItem.getIndex(), trimStartActive ? 0 : 1, durationOffset);
            }
            trimStartActive = false;
            trimEndActive = false;
            if (selectedItem != null) {
                selectedItem.setAdjusting(false);
            }
        }
        resetDragState();//重置状态
        userScrolling = false;
    }

    /**
     * Ends any drag: onDragEnd and guide 4 fire only when a main-track drag was running and its
     * listener is set, then views are rebuilt from the adapter and redrawn.
     */
    public final void resetDragState() {
        //重置状态.
        dragging = false;
        if (mainTrackDragging) {
            if (mainDragListener != null) {
                mainDragListener.onDragEnd();

                //消失添加拖拽操作引导
                if (guideDismissListener != null) {
                    guideDismissListener.onDismiss(4);
                }
            }
        }
        mainTrackDragging = false;
        dragItem = null;
        refreshLayout();
        invalidate();
    }

    /**
     * 手指移动,拖动一个Clip跟随移动
     */
    public final void moveDraggedView(int dx, int dy) {
        // Moves the dragged rect by the touch delta. Off the main track it may not go up past the
        // main track's bottom, snaps through tryAutoScroll unless the finger is still near the
        // last snap, moves vertically unless it is an effect clip, cannot start before frame 0,
        // and scrolls the canvas vertically at the ruler or the view bottom. On the main track it
        // moves freely. Near the screen sides the canvas then scrolls 40 px and the rect moves
        // with it.
        Logger.verbose("devtest moveDragView", dx + ", " + dy);
        if (dragItem == null || dragItem.getClip() == null) {
            return;
        }

        int currentScrollX = getScrollX();
        int currentScrollY = getScrollY();

        int assetsH = 0;
        if (!mainTrackDragging) {
            TrackView mainTrackView = tracks.get(NonLinearEditingDataSource.MAIN_LEVEL);
            if (mainTrackView == null) {
                return;
            }
            assetsH = mainTrackView.getRect().bottom;
            // accumulatedDy below -10 means the gesture has moved up overall.
            if (accumulatedDy < -10 && dragItem.getRect().top <= assetsH) {
                Logger.verbose("devtest moveDragView", "1往上拖，但是已经超过视频轨底部，打回");
                return;
            }

            if (!isNearLastDragX(lastTouchX)) {
                if (tryAutoScroll(dx, dragItem.getRect())) {
                    lastDragX = lastTouchX;
                    dx = 0;
                }
            } else {
                dx = 0;
            }
            if (dragItem.getClip().getType() != ClipType.TYPE_CLIP_EFFECT) {
                //避免画中画拖动影响上下间距
                dragItem.getRect().top += dy;
                dragItem.getRect().bottom += dy;
            }

            // 到最左侧了，暂时不能往左了，因为空间不够，并且把位置限死
            if (dragItem.getRect().left + dx < getWidth() >> 1) {
                int width = dragItem.getRect().width();
                dragItem.getRect().left = getWidth() >> 1;
                dragItem.getRect().right = dragItem.getRect().left + width;
            } else {
                //dragItem左侧不出界，画出新位置，结束
                dragItem.getRect().left += dx;
                dragItem.getRect().right += dx;
            }
            //添加轨道超出视图,直接动scroll
            if (dragItem.getRect().top <= (rulerHeight + currentScrollY)
                    && dy < 0) {
                Logger.verbose("devtest moveDragView", "10scroll " + currentScrollX);
                scrollTo(currentScrollX, currentScrollY + dy - 1);
            } else if (dragItem.getRect().bottom > getHeight() + currentScrollY
                    && dy > 0) {
                Logger.verbose("devtest moveDragView", "11scroll " + currentScrollX);
                scrollTo(currentScrollX, currentScrollY + dy + 1);
            }

        } else {
            dragItem.getRect().left += dx;
            dragItem.getRect().right += dx;
            dragItem.getRect().top += dy;
            dragItem.getRect().bottom += dy;
        }

        Logger.verbose("devtest moveDragView", "7scroll currentScrollX:" + currentScrollX + ", dx:"
                + dx);

        //触及边缘,移动scroll
        if (touchX < mainTrackHeight >> 1) {//向左
            Logger.verbose("devtest moveDragView", "12scroll currenX->" + dragItem.getRect().centerX());
            // No scroll within 40 px of the start, which would take scrollX below 0.
            if (getScrollX() <= 40) {
                //已经接近最左侧
                invalidate();
                return;
            } else {
                dragItem.getRect().left -= 40;
                dragItem.getRect().right -= 40;
                scrollBy(-40, 0);
            }
        } else if (touchX > screenWidth - (mainTrackHeight >> 1)) {    //向右
            Logger.verbose("devtest moveDragView", "13scroll currentX->" + dragItem.getRect().centerX());
            // No scroll when the next step would pass the canvas width.
            if (getScrollX() + getWidth() + 40 >= getCanvasWidth()) {
                invalidate();
                return;
            } else {
                //拖拽片段跟随scrollView向右移动
                dragItem.getRect().left += 40;
                dragItem.getRect().right += 40;
                scrollBy(40, 0);
            }
        } else {
            invalidate();
        }
    }

    /**
     * 单击事件
     */
    @Override
    public void onTap(MotionEvent event) {
        // Tap handling in order: ruler taps are ignored; a tap just left of frame 0 on the main
        // track opens track settings; then transition markers, the tool item, and clips track by
        // track. A tap that selects nothing clears the selection.
        int x = (int) event.getX();
        int y = (int) event.getY();

        //点击在尺子区域内时忽略
        if (y <= rulerHeight) {
            return;
        }

        //主轨设置
        final int centerX = (getWidth() >> 1) - getScrollX();
        TrackView mainTrackView = tracks.get(NonLinearEditingDataSource.MAIN_LEVEL);
        if (mainTrackView != null) {
            boolean contains = mainTrackView.getRect().contains(x, y);
            if (contains && x < centerX && x > centerX - trackSettingWidth) {
                if (trackListener != null) {
                    trackListener.onTrackSettingClick();
                    return;
                }
            }
        }

        // Markers are tested before clips, so a tap on a marker over a clip picks the marker.
        if (selectTransitionAt(event)) {
            if (selectListener != null) {
                selectListener.onTransitionSelected(adapter.getSelectedTransitionMid() > 0, (int) event.getX(), (int) event.getY());
            }
            rebuildTransitions();
            invalidate();
            return;
        }

        //画中画工具
        if (toolItem != null && toolItem.getRect().contains(getScrollX() + x, getScrollY() + y)) {
            notifyTrackSelected(1);
        } else {
            // Tracks whose height equals trackBarHeight are skipped. On display type 2 tracks a
            // hit only reports the track type; unless the track is PIP the search then ends and
            // the tap clears the selection, while PIP tracks go on to clip selection.
            traversalTrackLabel:
            for (int i = 0; i < tracks.size(); i++) {
                TrackView view = tracks.valueAt(i);
                if (view != null) {
                    if (view.getRect().height() == trackBarHeight) {
                        continue;
                    }
                    if (view.getRect().top <= getScrollY() + y && view.getRect().bottom >= getScrollY() + y) {
                        //添加类型
                        if (TrackTypeHelper.getDisplayType(view.getTrackType(), showFlag) == 2) {
                            if (CollectionUtils.isEmpty(view.getClipViews())) {
                                break;
                            }

                            for (ClipView clipView : view.getClipViews()) {
                                if (clipView.getRect().contains(getScrollX() + x, getScrollY() + y)) {
                                    notifyTrackSelected(view.getTrackType());
                                    if (view.getTrackType() != TrackType.TYPE_PIP) {
                                        break traversalTrackLabel;
                                    }
                                }
                            }

                            if (view.getTrackType() != TrackType.TYPE_PIP) {
                                break;
                            }
                        }

                        List<ClipView> clipViewList = view.getClipViews();
                        if (!CollectionUtils.isEmpty(clipViewList)) {
                            //从层级高的开始判断选择
                            for (int k = clipViewList.size() - 1; k >= 0; k--) {
                                ClipView clipView = clipViewList.get(k);
                                //点击到了片段
                                if (clipView.getRect()
                                        .contains(getScrollX() + x, getScrollY() + y)) {
                                    Clip Clip = clipView.getClip();
                                    //未选中
                                    if (selectedItem == null || selectedItem.getClip().getMid() != Clip.getMid()) {
                                        int cursorCenterX = getScrollX() + (viewWidth >> 1);
                                        //选选区居左或居右
                                        if (cursorCenterX < clipView.getRect().left || cursorCenterX > clipView.getRect().right) {
                                            if (Math.abs(cursorCenterX - clipView.getRect().left)
                                                    < Math.abs(cursorCenterX - clipView.getRect().right)) {
                                                scrollTo(clipView.getRect().left - (viewWidth >> 1) + 10,
                                                        getScrollY());
                                            } else {
                                                scrollTo(clipView.getRect().right - (viewWidth >> 1) - 10, getScrollY());
                                            }
                                            if (!mainTrackDragging
                                                    && scrollFrameListener != null) {
                                                scrollFrameListener.onFrameChanged(getCurrentPosition());
                                            }
                                        }

                                        if (clickListener != null) {
                                            clickListener.onClipClick(Clip);
                                        }
                                        selectedItem = clipView;
                                        //重置scroll
                                        scrolledToEnd = false;

                                        //当已有音频选中,此处为延时创建音频,选中状态应该为音频,不应该变换
                                        if (adapter != null) {
                                            if (adapter.getSelectedClip() == null
                                                    || adapter.getSelectedClip().getType() == Clip.getType()) {
                                                event.setAction(MotionEvent.ACTION_CANCEL);
                                            }
                                        }
                                        // The adapter selection is set before dispatchSelectClip,
                                        // which reads the selected clip back from the adapter.
                                        setSelectedClipId(Clip.getMid());

                                        clearSelection();
                                        dispatchSelectClip(event);
                                        rebuildTransitions();
                                        invalidate(); //刷新选中
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        setSelectedClipId(-1);
        dispatchSelectClip(null);
        clearSelection();
        rebuildTransitions();
        invalidate(); //刷新取消选中
    }

    /**
     * 点击转场时切换转场选中状态
     */
    public final boolean selectTransitionAt(MotionEvent event) {
        // Toggles the marker under the tap: a marker other than the selected one becomes selected
        // and its two clip mids go into the adapter range, while the selected one is cleared to
        // -1. Any hit consumes the tap and drops the clip selection.
        boolean selected = false;
        for (int i = 0; i < transitionViews.size(); i++) {
            TransitionView transition = transitionViews.get(i);
            if (!transition.isVisible() || !transition.hitRect.contains((int) (event.getX() + getScrollX()),
                    (int) (event.getY() + getScrollY()))) {
                continue;
            }
            setSelectedClipId(-1);
            if (adapter.getSelectedTransitionMid() != transition.leftMid) {
                selected = true;
            }
            adapter.setRangeStart(selected ? transition.leftMid : -1);
            adapter.setRangeEnd(selected ? transition.rightMid : -1);
            transition.setSelected(selected);
            if (guideDismissListener != null) {
                guideDismissListener.onDismiss(5);
            }
            return true;
        }
        return false;
    }

    /**
     * 长按，进入拖动状态
     */
    @Override
    public void onLongPress(float x, float y) {
        // Starts a drag of the clip under the press. Presses during a trim, on the ruler or within
        // trackSettingWidth of the left are ignored, and with showFlag 667 the press must fall
        // inside the main track's rect. The first track whose vertical band holds the press is
        // searched, and the first clip containing it becomes dragItem.
        if (trimStartActive || trimEndActive) return;
        if (y <= rulerHeight) {
            return;
        }
        if (x <= trackSettingWidth) {
            return;
        }
        if (showFlag == 667
                && !tracks.get(NonLinearEditingDataSource.MAIN_LEVEL).getRect().contains((int) x, (int) y)) {
            return;
        }

        TrackView trackView = null;
        for (int i = 0; i < tracks.size(); i++) {
            TrackView view = tracks.valueAt(i);
            if (view.getRect().top <= getScrollY() + y && view.getRect().bottom >= getScrollY() + y) {
                trackView = view;
                break;
            }
        }

        if (trackView == null) {
            return;
        }

        List<ClipView> viewList = trackView.getClipViews();
        if (viewList != null) {
            for (ClipView clipView : viewList) {
                if (clipView.getRect().contains((int) (getScrollX() + x), (int) (getScrollY() + y))) {
                    dragging = true;
                    dragItem = clipView;
                    dragItem.setDragging(true);
                    trimEndActive = false;
                    trimStartActive = false;
                    clipView.setDragging(true);
                    // A main-track drag notifies the listener and lays out at once, which switches
                    // refreshLayout to layoutClipsAroundDrag.
                    if (trackView.getTrack().getMainTrack()) {
                        //主轨拖拽
                        mainTrackDragging = true;
                        if (mainDragListener != null) {
                            mainDragListener.onDragStart();
                        }
                        refreshLayout();
                        invalidate();
                    }
                    break;
                }
            }
        }

    }

    public final void dispatchSelectClip(MotionEvent event) {
        // Reports the adapter's current selection: null as deselected, with the touch point when
        // an event is given. Without an event and with a clip off the main track, the canvas then
        // scrolls vertically so the clip's track shows below the main track and above a 50 px
        // bottom margin.
        if (selectListener == null || adapter == null) {
            return;
        }

        Clip Clip = adapter.getSelectedClip();
        if (Clip == null) {//取消选中
            selectListener.onSelectClip(null, false, false, 0, 0);
        } else {//可以选中时
            if (event != null) {//手指直接选中
                selectListener.onSelectClip(Clip, true, true, (int) event.getX(), (int) event.getY());
            } else {//点击片段，或选中下方空轨道添加
                selectListener.onSelectClip(Clip, true, false, 0, 0);
            }
        }

        //选中下方空轨道后手动跳转
        if (event == null) {
            if (Clip == null || Clip.getLevel() == adapter.getMainTrack().getLevel()) {   //取消选中、选中主轨片段者不滚
                return;
            }
            Rect mainRect = null;
            TrackView emptyAudioTrack = null;
            Rect sameTypeTrackRect = null;
            // Among display type 1 tracks, the first one found is the fallback and the one with
            // the clip's UI level is the target.
            for (int i = 0; i < tracks.size(); i++) {
                TrackView view = tracks.valueAt(i);
                if (view == null) {
                    continue;
                }
                if (view.getTrackType() == TrackType.TYPE_MAIN_VIDEO) {
                    mainRect = view.getRect();
                } else if (TrackTypeHelper.getDisplayType(view.getTrackType(), showFlag) == 1) {
                    if (emptyAudioTrack == null) {
                        emptyAudioTrack = view;
                    }
                    if (Clip.getUiLevel() == view.getTrack().getUiLevel()) {
                        sameTypeTrackRect = view.getRect();
                        break;
                    }
                }
            }
            if (emptyAudioTrack == null || mainRect == null) {
                return;
            }
            List<Track> tracks = adapter.getTracks();
            int clipIndex = 0;
            int emptyIndex = 0;
            int index = 0;
            // Ordinals count only adapter tracks of the fallback's type, in adapter order.
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getTrackType() == emptyAudioTrack.getTrackType()) {
                    if (Clip.getUiLevel() == tracks.get(i).getUiLevel()) {
                        clipIndex = index;
                    }
                    if (emptyAudioTrack.getTrack().getUiLevel() == tracks.get(i).getUiLevel()) {
                        emptyIndex = index;
                    }
                    index++;
                }
            }
            Rect visibleRect = getVisibleArea();
            // With no laid-out target, the scroll is the row difference, e.g. ordinal 2 against
            // fallback ordinal 0 with 200 px tracks and 2 px decoration gives 404 px down,
            // corrected so the fallback row stays below the main track or above the bottom margin.
            if (sameTypeTrackRect == null) {
                //空轨道
                int offset = (trackHeight + decorationHeight) * (clipIndex - emptyIndex);
                if (clipIndex < emptyIndex) {
                    if (emptyAudioTrack.getRect().top < mainRect.bottom) {
                        offset += emptyAudioTrack.getRect().top - mainRect.bottom;
                    }
                } else {
                    if (emptyAudioTrack.getRect().top > visibleRect.bottom - 50) {
                        offset += emptyAudioTrack.getRect().top - (visibleRect.bottom - 50);
                    }
                }
                scrollBy(0, offset);
            } else {
                // A laid-out target is scrolled just enough to clear the main track above or the
                // 50 px bottom margin.
                if (sameTypeTrackRect.top < mainRect.bottom) {
                    scrollBy(0, sameTypeTrackRect.top - mainRect.bottom);
                } else if (sameTypeTrackRect.top > visibleRect.bottom - 50) {
                    scrollBy(0, sameTypeTrackRect.bottom - (visibleRect.bottom - 50));
                }
            }
        }
    }

    public final void drawTrack(Canvas canvas, TrackView trackView, int currentMid) {
        // Draws one track's clips clipped to the visible area. The dragged clip is skipped because
        // drawDragItem paints it; main-track clips are culled against the area widened by
        // edgeMargin, and lastDrawRight records how far they reach, where the black background
        // drawn afterwards begins.
        if (trackView == null || CollectionUtils.isEmpty(trackView.getClipViews())) {
            return;
        }

        boolean isMainTrack = trackView.getTrack().getMainTrack();
        int lastDrawRight = 0;
        List<Rect> drewRects = new ArrayList<>();
        for (ClipView clipView : trackView.getClipViews()) {
            if (clipView == null || clipView.getClip() == null) {
                continue;
            }
            Clip Clip = clipView.getClip();
            boolean isDragging = dragging
                    && dragItem != null
                    && dragItem.getClip() != null
                    && dragItem.getClip().getMid() == Clip.getMid();
            if (isDragging) {
                //如果正在拖拽状态
                continue;
            }

            boolean isSelected = clipView.getClip().getMid() == currentMid;

            //判断可见区域
            Rect visibleRect = new Rect(getVisibleArea());
            if (isMainTrack) {
                visibleRect.left -= edgeMargin;
                visibleRect.right += edgeMargin;
            }
            if (visibleRect.intersect(clipView.getRect())) {//clipView位置可见
                if (isMainTrack) {
                    lastDrawRight = Math.max(lastDrawRight, visibleRect.right);
                }

                //画中画等，重叠时合并绘制
                if (!isMainTrack && TrackTypeHelper.getDisplayType(trackView.getTrackType(), showFlag) != 1 && trackView.getTrackType() != TrackType.TYPE_PIP) {
                    for (Rect rect : drewRects) {
                        if (visibleRect.left >= rect.left && visibleRect.left <= rect.right) {
                            visibleRect.left = rect.left;
                        } else if (visibleRect.right >= rect.left && visibleRect.right <= rect.right) {
                            visibleRect.right = rect.right;
                        }

                    }
                }
                //绘制
                drewRects.add(visibleRect);
                // Fill style is set from showFlag 1 for every clip drawn.
                if (showFlag == 1) {
                    clipView.setFillStyle(true);
                } else {
                    clipView.setFillStyle(false);
                }

                clipView.draw(canvas,
                        visibleRect,
                        mainTrackHeight,
                        pixelScale,
                        isSelected,
                        true);
            }
        }

        //绘制背景矩形框
        if (isMainTrack) {
            RectF backgroundRect = new RectF(trackView.getRect());
            float radius = ColorUtils.getDimension(R.dimen.clip_width_clip_radius);
            // The background runs from the last drawn main clip, or one radius left of the screen,
            // to the furthest clip end, capped one radius past the screen.
            backgroundRect.left = Math.max(getScrollX() - radius, lastDrawRight);
            backgroundRect.right = Math.min(this.maxClipEnd, getWidth() + getScrollX() + radius);

            // When the furthest clip end lies left of where the background would start and no end
            // trim is running, the canvas scrolls to x = maxClipEnd and this pass draws no
            // background.
            if (maxClipEnd < backgroundRect.left && !trimEndActive) {
                scrollTo(maxClipEnd, 0);
                return;
            }
            if (backgroundRect.width() <= 0) {
                return;
            }
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(backgroundRect, radius, radius, paint);
        }
    }

    /**
     * 根据层级取游标处的主轨片段
     */
    public Clip findClipAtCursor(int level) {
        // Returns the main-track clip of the given level whose rect contains the cursor, edges
        // included. Failing that, it returns the first clip when scrollX is within one frame of 0
        // and the last when the cursor is within one frame of the track end; otherwise null.
        if (CollectionUtils.isEmpty(tracks) || CollectionUtils.isEmpty(tracks.get(NonLinearEditingDataSource.MAIN_LEVEL).getClipViews())) {
            return null;
        }

        final int cursorPos = getScrollX() + (getWidth() >> 1);
        final List<ClipView> clipViewList = tracks.get(NonLinearEditingDataSource.MAIN_LEVEL).getClipViews();
        for (ClipView clipView : clipViewList) {
            if (clipView.getRect() == null) {
                continue;
            }

            Clip clip = clipView.getClip();
            if (clip.getLevel() == level
                    && clipView.getRect().left <= cursorPos
                    && cursorPos <= clipView.getRect().right) {
                return clip;
            }
        }

        float minDist = pixelPerFrame * pixelScale;
        if (getScrollX() <= minDist) {               //未滑动到cursor位于第一个片段左侧时.
            return clipViewList.get(0).getClip();
        } else if (cursorPos >= getMaxTrackLen() - minDist) {//滑到末尾cursor位于最后一个片段右侧
            return clipViewList.get(clipViewList.size() - 1).getClip();
        }

        return null;
    }

    public final boolean notifyCursorBelow(ClipView view) {
        // Returns true when no trim or drag is active, after telling the listener whether the view
        // is under the cursor; handleTouchMove takes true as a cue to scroll.
        if (!trimStartActive && !trimEndActive && !dragging) {
            if (view != null && cursorBelowListener != null) {
                cursorBelowListener.onSelectedBelowCursor(adapter.getSelectedClipMid(), isClipUnderCursor(view));
            }
            return true;
        }

        return false;
    }

    public final void notifyDragClip(int frame, int x, int y) {
        // Reports the drop with level -2 in place of a track level; dropDraggedClip uses it when
        // the clip lands below every track of its type.
        dragListener.onClipDrag(dragItem, dragItem.getIndex(),
                -2,
                frame, x, y);
    }

    /**
     * 通知轨道被选中
     */
    public final void notifyTrackSelected(int trackType) {
        if (selectListener != null) {
            selectListener.onTrackSelected(trackType);
        }
    }

    public void setCurrentFrame(float currentFrame) {
        // Frames past the end clamp to sourceFrameCount, an unchanged position does nothing, else
        // scrollX = frame × pixels per frame, e.g. frame 50 at 20 px gives 1000.
        float sourceFrameCount = (float) getSourceFrameCount();
        if (currentFrame > sourceFrameCount) {
            currentFrame = sourceFrameCount;
        }
        if (getCurrentPosition() == currentFrame) {
            return;
        }
        setScrollX((int) (currentFrame * getFrame2PxScale()));
    }

    public void setOnSelectClipListener(SelectClipListener listener) {
        this.selectListener = listener;
    }

    public void setOnClipTrimListener(ClipTrimListener listener) {
        trimListener = listener;
    }

    /**
     * 设置时间线数据源
     */
    public void setAdapter(TimeLineAdapter adapter) {
        // Replacing an adapter unregisters the observer from the old one and clears
        // rulerInitialized so the scale is fitted again for the new data; null unbinds.
        if (this.adapter != null) {
            rulerInitialized = false;
            this.adapter.unregisterObserver(observer);
        }

        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }

        refreshLayout();
        invalidate();
    }

    /**
     * 根据adapter更新总帧数
     */
    public void updateFrameCount() {
        // Zero without an adapter.
        this.sourceFrameCount = adapter == null ? 0 : adapter.getTotalLength();
    }

    public final void refreshLayout() {
        // During a main-track drag only the around-drag arrangement is recomputed. Otherwise scale
        // and canvas size come first so they update even during a trim; the trim guard then skips
        // ruler bounds, the track rebuild and cursor correction.
        if (mainTrackDragging) {
            layoutClipsAroundDrag();
            return;
        }
        updateFrameCountAndScale();

        //当裁剪状态不刷新
        if (trimEndActive || trimStartActive) return;

        updateRulerRect();

        if (this.adapter == null) {
            return;
        }

        // 重新布轨,计算尺寸
        rebuildTracks();

        // 修正游标，使滑动时在轨道范围内
        ensureCursorVisible();
    }

    public final void ensureCursorVisible() {
        // Keeps the cursor on the track, e.g. track end 6540 in a 1080 px view with scrollX 6200:
        // the padded area 6150 to 7330 clipped to the track ends at 6540, the cursor left 6738
        // exceeds it, so scroll moves to 6000 and the cursor sits on the end. Negative scroll
        // clamps to 0; with no overlap the view jumps to the start or to x = track end.
        Rect visibleArea = getVisibleArea();
        int maxTrackLen = getMaxTrackLen();
        Rect trackRect = new Rect(viewWidth / 2, visibleArea.top, maxTrackLen, visibleArea.bottom);
        if (visibleArea.intersect(trackRect)) {
            int cursorLeft = getScrollX() + getWidth() / 2 - cursorWidth / 2;
            int right = visibleArea.right;
            if (cursorLeft > right) {
                scrollTo(right - getWidth() / 2, getScrollY());
                return;
            }
            if (getScrollX() < 0) {
                scrollTo(0, getScrollY());
                return;
            }
        } else if (visibleArea.left < trackRect.left) {
            scrollTo(0, 0);
        } else {
            scrollTo(maxTrackLen, 0);
        }
    }

    public final void updateRulerRect() {
        // Skipped during trims. The ruler is created once, from the adapter when present; its
        // origin is half the view width, where frame 0 lies.
        if (trimEndActive || trimStartActive) return;

        if (ruler == null) {
            if (adapter == null) {
                ruler = new TimeLineRuler();
            } else {
                ruler = adapter.createRuler(getContext());
            }
        }
        int left = getScrollX();
        int top = getScrollY();
        ruler.setOriginX(getWidth() / 2);

        ruler.setBounds(new Rect(left, top, left + getWidth(), top + rulerHeight));
    }

    public final void rebuildTracks() {
        // Rebuilds every track and clip view from the adapter top to bottom, starting below the
        // ruler, with one extra trackHeight first under showFlag 667. Special-level tracks are
        // skipped, the main track gets mainTrackHeight, display type 1 tracks are deferred and
        // stacked last, and the rest are laid out only near the visible range. canvasCursorY
        // advances by height plus decorationHeight per row.
        if (trimEndActive || trimStartActive) return;

        maxClipEnd = 0;
        prevMaxClipEnd = 0;
        tracks.clear();
        selectedItem = null;
        toolItem = null;
        int canvasCursorY = rulerHeight;

        if (showFlag == 667) {
            canvasCursorY += trackHeight;
        }

        final List<Track> trackList = adapter.getTracks();
        if (CollectionUtils.isEmpty(trackList)) {
            return;
        }

        List<Integer> mutilLevelTrackIndex = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) {
            final Track track = trackList.get(i);
            int type = TrackTypeHelper.getDisplayType(track.getTrackType(), showFlag);
            // 跳过特殊层级的轨道
            if (track.getLevel() == Track.LEVEL_FOR_CANVAS
                    || track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR
                    || track.getLevel() == Track.LEVEL_FOR_WATERMARK) {
                continue;
            }

            if (track.getMainTrack()) {
                // The main track's top adds scrollY, so it keeps its screen position under
                // vertical scrolling.
                layoutTrack(track, getScrollY() + canvasCursorY, mainTrackHeight, 1);
                if (mainTrackTop != canvasCursorY) {
                    mainTrackTop = canvasCursorY;
                    if (verticalChangeListener != null) {
                        verticalChangeListener.onMainTrackVerticalChanged(mainTrackTop);
                    }
                }

                canvasCursorY += mainTrackHeight + decorationHeight;
                // With showFlag 667 and a non-audio track following, the tool item row spans frame
                // 0 to the track end just under the main track.
                if (i + 1 < trackList.size() && trackList.get(i + 1).getTrackType() != TrackType.TYPE_AUDIO && showFlag == 667) {
                    //主轨下方添加画中画添加工具
                    toolItem = adapter.createAddMusicView(getContext(), 1);
                    toolItem.setDrawMode(2);
                    Rect pipRect = new Rect(viewWidth / 2, canvasCursorY, getMaxTrackLen(), trackHeight + canvasCursorY);
                    toolItem.setRect(pipRect);
                    canvasCursorY += trackHeight + decorationHeight;
                }
            } else {
                // A row starting 50 px or more past the visible bottom ends the layout of
                // non-deferred tracks.
                if (getScrollY() + viewHeight + 50 <= canvasCursorY) {
                    //超出绘制范围
                    break;
                }

                if (type == 1) {
                    mutilLevelTrackIndex.add(i);
                } else {
                    // Row height: PIP tracks of display type 2 use trackWithBarHeight, other type
                    // 2 tracks trackHeight, and any other type trackBarHeight.
                    int trackHeight;
                    if (type == 2) {
                        if (track.getTrackType() == TrackType.TYPE_PIP) {
                            trackHeight = trackWithBarHeight;
                        } else {
                            trackHeight = this.trackHeight;
                        }
                    } else {
                        trackHeight = this.trackBarHeight;
                    }

                    // Rows wholly above the padded top only advance the y cursor, so rows below
                    // keep their canvas y.
                    if (getScrollY() - 50 >= canvasCursorY + trackHeight) {
                        canvasCursorY += trackHeight + decorationHeight;
                        continue;
                    }

                    boolean newTrack = layoutTrack(track, canvasCursorY, trackHeight, type);

                    // false means the track merged into an existing same-type view, so it takes no
                    // new row.
                    if (!newTrack) {
                        continue;
                    }

                    canvasCursorY += trackHeight + decorationHeight;
                }
            }
        }

        if (!CollectionUtils.isEmpty(mutilLevelTrackIndex)) {
            for (Integer integer : mutilLevelTrackIndex) {
                Track track = trackList.get(integer);
                int trackH = this.trackHeight;
                layoutTrack(track, canvasCursorY, trackH, 1);
                canvasCursorY += trackH + decorationHeight;
            }
        }

        // When the content is shorter than the view, vertical scroll returns to 0.
        canvasHeight = canvasCursorY;
        if (canvasHeight < getHeight()) {
            scrollBy(0, -getScrollY());
        }
        // Markers are rebuilt last because they read the main-track clip rects just laid out.
        rebuildTransitions();
    }

    public final void rebuildTransitions() {
        // One marker per boundary between main-track clips i-1 and i, centred on clip i's left
        // edge, e.g. a 102 px marker on a boundary at 3000 spans 2949 to 3051. Inside the
        // edge-widened visible area, a marker overlapping the previous visible one or beside the
        // selected clip is left out of the list; markers outside that area are added without a
        // visibility change.
        transitionViews.clear();
        if ((showFlag & 8) != 8) {
            return;
        }
        if (CollectionUtils.isEmpty(tracks)) {
            return;
        }

        TrackView mainTrackView = tracks.get(NonLinearEditingDataSource.MAIN_LEVEL);
        if (mainTrackView == null) {
            return;
        }

        List<ClipView> mainTrackClips = mainTrackView.getClipViews();
        if (mainTrackClips == null) {
            return;
        }

        Rect lastRect = null;
        for (int i = 1; i < mainTrackClips.size(); i++) {
            ClipView endTrackClip = mainTrackClips.get(i);
            Rect endClipRect = endTrackClip.getRect();
            int decorationLeft = endClipRect.left - transitionWidth / 2;
            int decorationTop = endClipRect.top + endClipRect.height() / 2 - transitionHeight / 2;
            Rect decorationRect = new Rect(decorationLeft, decorationTop,
                    transitionWidth + decorationLeft, transitionHeight + decorationTop);

            int leftMid = mainTrackClips.get(i - 1).getClip().getMid();
            int rightMid = endTrackClip.getClip().getMid();
            TransitionView transitionItem = adapter.createTransitionView(getContext());
            transitionItem.setMids(leftMid, rightMid);
            transitionItem.setArea(decorationRect);
            Rect visibleRect = new Rect(getVisibleArea());
            visibleRect.left -= edgeMargin;
            visibleRect.right += edgeMargin;
            if (visibleRect.intersect(transitionItem.getRect())) {
                if (lastRect != null && (visibleRect.left - lastRect.right) < 1) {
                    transitionItem.setVisible(false);
                    continue;
                }

                if (leftMid == adapter.getSelectedClipMid() || rightMid == adapter.getSelectedClipMid()) {
                    transitionItem.setVisible(false);
                    continue;
                }
                lastRect = new Rect(visibleRect);
                transitionItem.setVisible(true);
            }
            transitionViews.add(transitionItem);
        }
    }

    public final boolean layoutTrack(Track track,
                                     int top,
                                     int trackHeight,
                                     int type) {
        boolean newTrack = false;
        // Places one track's clips. PIP rows of display type other than 1 shift by scrollY. A
        // non-main track of display type other than 1 reuses an earlier view of the same type, so
        // several tracks share one row; otherwise a view from -trackSettingWidth to the view width
        // is created and stored under the track's level. Returns whether a view was created.
        if (track.getTrackType() == TrackType.TYPE_PIP && type != 1) {
            top += getScrollY();
        }
        TrackView trackView = null;
        boolean mainTrack = track.getMainTrack();
        if (!mainTrack
                && type != 1
                && !CollectionUtils.isEmpty(tracks)) {
            for (int i = 0; i < tracks.size(); i++) {
                TrackView view = tracks.get(tracks.keyAt(i));
                if (view.getTrackType() == track.getTrackType()) {
                    trackView = view;
                    break;
                }
            }
        }

        if (trackView == null) {
            newTrack = true;
            trackView = adapter.createTrackView(getContext());
            trackView.setTrack(track);
            int trackLeft = -trackSettingWidth;
            int trackRight = getWidth();
            trackView.setBounds(new Rect(trackLeft, top, trackRight, top + trackHeight));
            tracks.put(track.getLevel(), trackView);
        }

        int trackLen = viewWidth / 2;      //主轨片段的起始位置
        // The clip list is read while holding its own lock.
        synchronized (track.getClip()) {
            if (CollectionUtils.isEmpty(track.getClip())) {
                return newTrack;
            }

            //绘制片段
            for (int j = 0; j < track.getClipCount(); j++) {
                final Clip clip = track.get(j);
                if (clip == null || clip.getTrimRange() == null) {
                    continue;
                }
                // Main clips sit end to end from frame 0, e.g. trim lengths 30 and 50 at 20 px in
                // a 1080 px view give 540 to 1140 and 1140 to 2140; other clips sit at their own
                // position.
                int clipLeft = trackLen;
                boolean onMainTrack = track.getMainTrack();
                if (!onMainTrack) {
                    clipLeft = (int) (viewWidth / 2 + clip.getPosition() * getFrame2PxScale());
                }
                int clipRight = (int) (clipLeft + clip.getTrimLength() * getFrame2PxScale());
                if (onMainTrack) {
                    trackLen += clipRight - clipLeft;
                }

                // Off the main track, clips ending 50 px or more left of the scroll are skipped,
                // and the first clip starting 50 px or more past the right side ends the loop,
                // after it has updated maxClipEnd.
                if (!onMainTrack
                        && getScrollX() - 50 >= clipRight) { //scrollview滑过了
                    continue;
                }

                // On a tie, a clip on a track other than the main video track takes over
                // maxClipMid.
                if (clipRight > maxClipEnd
                        || (clipRight == maxClipEnd
                        && track.getTrackType() != TrackType.TYPE_MAIN_VIDEO)) {
                    prevMaxClipEnd = maxClipEnd;
                    maxClipEnd = clipRight;
                    maxClipMid = clip.getMid();

                }

                if (!onMainTrack
                        && getScrollX() + 50 + viewWidth <= clipLeft) {//terminate if visible part gone
                    break;
                }

                ClipView clipView = adapter.createClipView(getContext(), clip);
                if (clipView == null) {
                    continue;
                }

                clipView.setClip(clip, j).setRect(new Rect(clipLeft, trackView.getRect().top, clipRight, trackView.getRect().bottom));
                clipView.layout(getSourceFrameCount(), viewWidth, pixelPerFrame, AppContext.getInstance().getFrameRate());
                clipView.setDrawMode(type);

                clipView.setMute(track.getMute());

                //添加片段
                trackView.addSelector(clipView);
                // The selected clip's new view becomes selectedItem; once per selection, when it
                // lies below the view, the canvas scrolls down to show its bottom.
                if (clip.getMid() == adapter.getSelectedClipMid()) {
                    selectedItem = clipView;
                    if (!scrolledToEnd && getHeight() > 0 &&
                            clipView.getRect().bottom > getHeight() + getScrollY()) {
                        //选中片段不可见时滚动到可见
                        scrolledToEnd = true;
                        scrollTo(getScrollX(), clipView.getRect().bottom - getHeight());
                    }
                }
            }
        }

        //音频相对片段顺序与其它保持一致
        if (!newTrack && track.getTrackType()
                == -1
                && !CollectionUtils.isEmpty(trackView.getClipViews())) {
            Collections.sort(trackView.getClipViews(), (o1, o2) -> o1.getRect().left
                    - o2.getRect().left);
        }
        return newTrack;
    }

    public final int computeClipLeft(int level, int clipIndex) {
        // Recomputes a clip's untrimmed left edge from adapter data with the same per-clip
        // truncation as layoutTrack, so it matches a freshly laid out rect. Main clips sum earlier
        // widths; others use the clip position. An index beyond the clip list yields 0.
        int trackLeft = viewWidth / 2;      //主轨片段的起始位置
        int clipLeft = 0;
        Track track = adapter.getTrack(level);
        for (int i = 0; i <= clipIndex; i++) {
            if (track != null && clipIndex < track.getClip().size()) {
                final Clip Clip = track.get(i);
                if (track.getMainTrack()) {
                    clipLeft = trackLeft;
                } else {
                    clipLeft = (int) (viewWidth / 2 + Clip.getPosition() * getFrame2PxScale());
                }
                int clipRight = (int) (clipLeft + Clip.getTrimLength() * getFrame2PxScale());
                if (track.getMainTrack()) {
                    trackLeft += clipRight - clipLeft;
                }
            }

        }
        return clipLeft;
    }

    /**
     * 主轨拖拽时，以拖拽片段为中心重新排布主轨片段
     */
    public final void layoutClipsAroundDrag() {
        // Lays every main-track clip out as a mainTrackHeight-wide block around the finger: the
        // dragged clip centred on it, later clips to the right, earlier ones to the left, e.g.
        // finger at canvas 2000 with height 200 gives 1900 to 2100, next 2100 to 2300, previous
        // 1700 to 1900.
        List<ClipView> clipViewList = tracks.get(NonLinearEditingDataSource.MAIN_LEVEL).getClipViews();
        int dragIndex = 0;
        for (int i = 0; i < clipViewList.size(); i++) {
            if (clipViewList.get(i) != null && clipViewList.get(i).getClip() != null
                    && clipViewList.get(i).getClip().getMid() == dragItem.getClip().getMid()) {
                dragIndex = i;
                break;
            }
        }
        int dragLeft = (int) (getScrollX() + lastTouchX - mainTrackHeight / 2);
        int left = dragLeft;
        for (int i = dragIndex; i < clipViewList.size(); i++) {
            ClipView clipView = clipViewList.get(i);
            Rect rect = clipView.getRect();
            rect.left = left;
            rect.right = rect.left + mainTrackHeight;
            clipView.setRect(rect);
            left += mainTrackHeight;
        }
        if (dragIndex > 0) {
            for (int i = dragIndex - 1; i >= 0; i--) {
                ClipView clipView = clipViewList.get(i);
                Rect rect = clipView.getRect();
                rect.right = dragLeft;
                rect.left = rect.right - mainTrackHeight;
                clipView.setRect(rect);
                dragLeft -= mainTrackHeight;
            }
        }
    }

    /**
     * 放开拖拽片段，通知新的位置
     */
    public final void dropDraggedClip() {
        // Reports the drop using the clip's centre in view coordinates. A main-track drop reports
        // accumulatedDx × frame rate / mainTrackHeight, e.g. 400 px at 30 and 200 gives 60.
        // Otherwise the frame offset is the rect's shift from its original place, e.g. position
        // 100 at 20 px in a 1080 px view starts at 2540, so a left of 2940 gives 20, and the drop
        // goes to the same-type track whose band holds the centre.
        if (dragItem != null && dragListener != null) {
            dragItem.setDragging(false);
            Logger.info(tag, "drag,\u62d6\u62fd\u653e\u5f00 scrollX == " + getScrollX() + ", y == " + getScrollY());
            int x = dragItem.getRect().left + dragItem.getRect().width() / 2 - getScrollX();
            int y = dragItem.getRect().top + dragItem.getRect().height() / 2 - getScrollY();
            if (mainTrackDragging) {
                int frame = accumulatedDx * AppContext.getInstance().getFrameRate() / mainTrackHeight;
                dragListener.onClipDrag(dragItem, dragItem.getIndex(), dragItem.getClip().getLevel(), frame, x, y);
                return;
            }
            int frame = (int) ((dragItem.getRect().left - ((viewWidth >> 1) + dragItem.getClip().getPosition() * getFrame2PxScale())) / getFrame2PxScale());
            int centerY = dragItem.getRect().centerY();
            int trackType = ClipEditHelper.getTrackTypeByClip(dragItem.getClip());
            boolean matched = false;
            int maxBottom = 0;
            for (int i = 0; i < tracks.size(); i++) {
                TrackView trackView = tracks.get(tracks.keyAt(i));
                if (trackView != null && trackView.getTrackType() == trackType) {
                    Rect rect = trackView.getRect();
                    if (rect != null) {
                        if (centerY > rect.top && centerY < rect.bottom) {
                            if (trackView.getTrack() != null) {
                                dragListener.onClipDrag(dragItem, dragItem.getIndex(), trackView.getTrack().getLevel(), frame, x, y);
                            }
                            matched = true;
                        }
                        maxBottom = Math.max(rect.bottom, maxBottom);
                    }
                }
            }
            //拖到同类轨道下方时插入新轨道
            if (!matched && centerY > maxBottom) {
                notifyDragClip(frame, x, y);
            }
        }
    }

    public final void vibrate() {
        // The vibrator is fetched once; API 26 and later use a 50 ms one-shot at amplitude 50,
        // earlier versions the legacy 50 ms call.
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService("vibrator");
        }
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(50L, 50));
        } else {
            vibrator.vibrate(50L, null);
        }
    }

    public final boolean trimClipLeft(ClipView clipView, int dx) {
        // Moves the left edge by dx within limits: at most right minus three frames, at least
        // right − (end + 1) × pixels per frame, e.g. right 3000 with end 99 at 20 px gives 1000;
        // no lower limit for infinite-length clips, and frame 0 on non-main tracks. At a limit
        // only an inward move counts. dx is clamped, then adjustClipEdge may auto-scroll, else
        // snapClipEdge moves the edge and earlier clips follow by the real offset.
        int level = clipView.getClip().getLevel();
        int index = clipView.getIndex();
        TrackView trackView = tracks.get(level);
        if (trackView == null) {
            return false;
        }
        Track track = trackView.getTrack();
        clipView.setAdjusting(true);
        if (track == null) {
            return false;
        }

        Clip clip = clipView.getClip();
        int startLeft = clipView.getRect().left;
        int right = clipView.getRect().right;
        int minDuration = (int) (pixelPerFrame * pixelScale * 3.0F);
        int minLeft = (int) (right - (clip.getEnd() + 1L) * getFrame2PxScale() + .5f);   //微调防止浮点问题
        if (clip.isInfiniteLength()) {
            minLeft = Integer.MIN_VALUE;
        }
        if (!track.getMainTrack() && minLeft < viewWidth / 2) {//辅轨
            minLeft = viewWidth / 2;
        }

        if (startLeft > minLeft || dx > 0) {   // 起点未超过最小值，或者向右
            int maxLeft = right - minDuration;
            if (startLeft < maxLeft || dx <= 0) {
                int newLeft = startLeft + dx;
                if (newLeft < minLeft) {
                    dx = minLeft - startLeft;
                    newLeft = minLeft;
                }
                if (newLeft > maxLeft) {//矫正，超过可视范围也不行
                    newLeft = maxLeft;
                    dx = maxLeft - startLeft;
                }
                if (newLeft >= minLeft && newLeft <= right && right - newLeft >= minDuration) {
                    int originLeft = clipView.getRect().left;
                    if (!adjustClipEdge(true, dx, lastTouchX, clipView.getRect())) {
                        int offset = snapClipEdge(true, clipView, dx, newLeft, dx < 0 ? (float) minLeft : maxLeft);
                        // Clip index 0 has nothing before it to shift.
                        if (offset != 0 && index != 0) {
                            shiftClipsRight(originLeft + offset, offset, index, level, track);
                        }
                    }
                }
                // Returns true once the limits allow the move, whether or not the edge actually
                // moved.
                return true;
            }
        }
        return false;
    }

    public final void shiftClipsLeft(int start, int offset, int clipIndex, int level, Track track) {
        // Adjusts clips after clipIndex when its right edge moves by offset. On the main track
        // they, and markers right of the selected clip's left, shift by offset. On other tracks
        // each next clip's left edge is set to start, never left of the clip's own position when
        // offset is negative; a clip squeezed to zero width gets left = right and the next one is
        // adjusted. A growing edge that has not reached a clip's position stops the loop.
        if (CollectionUtils.isEmpty(tracks) || tracks.get(level) == null) {
            return;
        }
        List<ClipView> clipViewList = tracks.get(level).getClipViews();
        if (CollectionUtils.isEmpty(clipViewList)) {
            return;
        }

        //最后一个剪辑不会被位移
        if (clipIndex == clipViewList.get(clipViewList.size() - 1).getIndex()) {
            return;
        }

        //查找要位移的剪辑
        ClipView nextClipView = null;
        int i;
        for (i = 0; i < clipViewList.size(); i++) {
            if (clipViewList.get(i).getIndex() == clipIndex && i + 1 < clipViewList.size()) {
                nextClipView = clipViewList.get(i + 1);
                break;
            }
        }
        if (nextClipView == null) {
            return;
        }

        //主轨整体位移
        if (track.getMainTrack()) {
            for (int j = i + 1; j < clipViewList.size(); j++) {
                clipViewList.get(j).getRect().left += offset;
                clipViewList.get(j).getRect().right += offset;
            }
            boolean hasTransition = selectedItem != null
                    && selectedItem.getRect() != null
                    && !CollectionUtils.isEmpty(transitionViews);
            if (hasTransition) {
                for (TransitionView transitionItem : transitionViews) {
                    if (transitionItem.getRect().left <= selectedItem.getRect().left) {
                        continue;
                    }
                    transitionItem.getRect().left += offset;
                    transitionItem.getRect().right += offset;
                }
            }
            return;
        }

        //轨道其他片段左边界跟随
        for (int j = i + 1; j < clipViewList.size(); j++) {
            ClipView clipView = clipViewList.get(j);
            int position = (int) (clipView.getClip().getPosition() * getFrame2PxScale() + viewWidth / 2);
            if (position >= start && offset > 0) {
                //不可再移动了
                return;
            }

            clipView.setAdjusting(true);
            // e.g. start 2500 with the next clip at 2400 to 2800: its left becomes 2500, it keeps
            // width, and the loop ends.
            clipView.getRect().left = start;

            if (offset < 0) {
                //不可越过片段原本的开始位置
                if (clipView.getRect().left < position) {
                    clipView.getRect().left = position;
                }
            }

            if (clipView.getRect().width() > 0) {
                return;
            }

            clipView.getRect().left = clipView.getRect().right;
        }
    }

    public final boolean trimClipRight(final ClipView clipView, int dx) {
        // Moves the right edge by dx, using the selected clip's track. Limits: at least three
        // frames of width, at most startLeft + (length − start) × pixels per frame, e.g. left
        // 1000, length 200 and start 50 at 20 px give 4000, and none for infinite length. At a
        // limit, an outward move returns false. The edge then auto-scrolls or snaps, and later
        // clips follow through shiftClipsLeft.
        int clipIndex = clipView.getIndex();
        clipView.setAdjusting(false);
        final Clip clip = clipView.getClip();
        Track track = adapter.getSelectedClipTrack();
        if (track == null) {
            return false;
        }

        int level = track.getLevel();
        int minDuration = (int) (pixelPerFrame * 3 * pixelScale);
        int startLeft = clipView.getRect().left;
        int right = clipView.getRect().right;
        int maxRight = (int) (startLeft + (clip.getLength() - clip.getStart()) * getFrame2PxScale());

        if (clip.isInfiniteLength()) {
            maxRight = Integer.MAX_VALUE;
        }
        int rightClip = startLeft + minDuration;
        if (right <= rightClip && dx < 0 || right >= maxRight && dx >= 0) {
            return false;
        }

        // When this is the furthest clip, maxClipEnd follows the edge, kept between prevMaxClipEnd
        // and maxRight, so the main-track background in drawTrack follows it.
        if (clipView.getClip().getMid() == maxClipMid) {
            maxClipEnd += dx;
            //考虑最后一个clip
            maxClipEnd = Math.max(prevMaxClipEnd, Math.min(maxClipEnd, maxRight));
        }

        // rightClip starts as the minimum right edge and becomes the clamped new edge.
        int newRight = right + dx;
        if (newRight < rightClip) {
            dx = rightClip - right;
        } else {
            rightClip = newRight;
        }
        if (rightClip > maxRight) {//矫正，超过可视范围也不行
            dx = maxRight - right;
            rightClip = maxRight;
        }

        if (rightClip >= startLeft && rightClip - startLeft >= minDuration && rightClip <= maxRight) {
            int originRight = clipView.getRect().right;
            if (!adjustClipEdge(false, dx, lastTouchX, clipView.getRect())) {
                int lenOffset = snapClipEdge(false, clipView, dx, rightClip, dx > 0 ? (float) maxRight : startLeft + minDuration);

                if (lenOffset != 0) {
                    shiftClipsLeft(originRight + lenOffset, lenOffset, clipIndex, level, track);
                }
            }
        }
        return true;
    }

    public final void shiftClipsRight(int start, int offset, int clipIndex, int level, Track track) {
        // Counterpart for a moved left edge, acting on clips before clipIndex when one exists. On
        // the main track, earlier clips and markers left of the selected clip's right shift by
        // offset. On other tracks each earlier clip's right edge is set to start, capped at its
        // original end when offset is positive; a zero-width clip gets right = left and the one
        // before is adjusted; with negative offset the loop stops at a clip whose original end is
        // at or left of start.
        List<ClipView> clipViewList = tracks.get(level).getClipViews();
        if (CollectionUtils.isEmpty(clipViewList)) {
            return;
        }

        int i;
        ClipView clipViewLeft = null;
        for (i = 0; i < clipViewList.size(); i++) {
            ClipView clipViewCur = clipViewList.get(i);
            if (clipViewCur.getIndex() > clipIndex) {
                break;
            }
            if (clipViewCur.getIndex() == clipIndex && i != 0) {
                clipViewLeft = clipViewList.get(i - 1);
                break;
            }
        }

        if (clipViewLeft == null) {
            return;
        }

        if (!track.getMainTrack()) {
            for (int j = i - 1; j >= 0; j--) {
                ClipView clipViewCur = clipViewList.get(j);

                final int boundaryEnd = (int) ((clipViewCur.getClip().getPosition() + clipViewCur.getClip().getTrimLength()) * getFrame2PxScale() + viewWidth / 2);

                if (boundaryEnd <= start && offset < 0) {
                    return; //不可再移动了
                }

                clipViewCur.getRect().right = start;

                if (offset > 0) {//调整，不可越过片段原本的结束位置
                    if (clipViewCur.getRect().right > boundaryEnd) {
                        clipViewCur.getRect().right = boundaryEnd;
                    }
                }

                if (clipViewCur.getRect().width() > 0) {
                    return;
                }

                clipViewCur.getRect().right = clipViewCur.getRect().left;
            }
            return;
        }

        //主轨整体位移
        for (int j = i - 1; j >= 0; j--) {
            clipViewList.get(j).getRect().left += offset;
            clipViewList.get(j).getRect().right += offset;
        }
        boolean hasTransition = selectedItem != null
                && selectedItem.getRect() != null
                && !CollectionUtils.isEmpty(transitionViews);
        if (hasTransition) {
            for (TransitionView transitionItem : transitionViews) {
                if (transitionItem.getRect().right >= selectedItem.getRect().right) {
                    continue;
                }
                transitionItem.getRect().left += offset;
                transitionItem.getRect().right += offset;
            }
        }
    }

    /**
     * One observer instance, so setAdapter unregisters exactly what it registered.
     */
    public final TimelineObserver observer = new TimelineObserver();

    public class TimelineObserver extends TimeLineAdapter.AdapterObserver {
        /**
         * Refreshes the frame count at once, drops selectedItem when nothing is selected, and
         * posts the relayout to the main looper, creating the handler on first use.
         */
        @Override
        public void onChanged() {
            Logger.verbose(tag, "notifyTimeLineViewChanged: ");
            sourceFrameCount = adapter == null ? 0 : adapter.getTotalLength();
            if (adapter == null || adapter.getSelectedClipMid() <= 0) {
                selectedItem = null;
            }

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(() -> {
                refreshLayout();
                invalidate();
            });
        }

        @Override
        public void onInvalidate() {
            // postInvalidate lets the adapter request a redraw from any thread.
            postInvalidate();
        }

        @Override
        public void onSelectionChanged() {
            // Selection changes are dispatched on the main looper without an event, so
            // dispatchSelectClip may also scroll the selected clip's track into view.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> dispatchSelectClip(null));
        }
    }

    /**
     * 裁剪边缘靠近屏幕两侧时自动滚动
     */
    public final boolean adjustClipEdge(boolean left, float dx, float touched, Rect rect) {
        // Auto-scrolls the canvas 10 px while a trimmed edge is pushed against a screen side. Left
        // edge: finger within 50 px of the left side moving left, or edge already off-screen left
        // with the finger right of the clip. The right edge mirrors this against viewWidth − 50.
        // The edge moves 10 px with the scroll so it holds its screen place; true tells the caller
        // to skip snapping. Nothing happens while a snap is held.
        if (lastDragX != -1) {
            return false;
        }
        int offset = getScrollX();
        int newOffset;
        if (left) {
            if ((touched < 50 && dx <= 0) || (rect.left - offset <= 0 && dx <= 0 && touched > rect.right - offset)) {
                newOffset = offset - 10;
                dx = -10;
            } else {
                newOffset = offset;
            }
        } else if ((touched > viewWidth - 50 && dx >= 0) || (rect.right - offset >= viewWidth && dx >= 0 && touched < rect.left - offset)) {
            newOffset = offset + 10;
            dx = 10;
        } else {
            newOffset = offset;
        }
        if (newOffset != offset) {
            if (left) {
                rect.left += dx;
            } else {
                rect.right += dx;
            }
            scrollTo(newOffset, getScrollY());
            return true;
        }
        return false;

    }

    //判断是否仍在上次吸附位置附近
    public final boolean isNearLastDragX(float current) {
        // e.g. with the last snap at 300, 330 keeps it and 350 clears it to -1.
        boolean nearLastDragX = lastDragX >= 0 && Math.abs(lastDragX - current) <= 40;
        lastDragX = nearLastDragX ? lastDragX : -1;
        return nearLastDragX;
    }

    //裁剪时将边缘吸附到相邻片段边缘或游标，返回实际位移
    public final int snapClipEdge(boolean changeLeft, ClipView clipView, int dx, int newEdge, float edgeLimit) {
        // Moves a trimmed edge and returns its real shift. Near the last snap it returns 0 without
        // moving. A main-track left edge is simply set. Otherwise other clips' edges, merged per
        // track unless display type 1, are candidates, main video tracks excluded for a main-track
        // right edge; leftward moves use snapRight and rightward snapLeft. A candidate inside
        // edgeLimit wins, then the cursor within 20 px, else newEdge; a snap records lastDragX and
        // vibrates.
        if (dx == 0) {
            return 0;
        }

        boolean awayFromLastDrag = !(lastDragX >= 0 && Math.abs(lastDragX - lastTouchX) <= 40);
        lastDragX = awayFromLastDrag ? -1 : lastDragX;
        if (!awayFromLastDrag) {
            return 0;
        }

        // Canvas x of the cursor.
        long current = viewWidth / 2 + getScrollX();

        Rect result = null;
        if (changeLeft) {
            if (clipView.getClip().getLevel() == adapter.getMainTrack().getLevel()) {
                clipView.getRect().left = newEdge;
                return dx;
            }
            for (int i = 0; i < tracks.size(); i++) {
                TrackView trackView = tracks.valueAt(i);
                boolean allReturn = TrackTypeHelper.getDisplayType(trackView.getTrackType(), showFlag) == 1;
                List<Rect> rectList = collectRects(trackView.getClipViews(), allReturn, clipView.getClip().getMid());
                if (!CollectionUtils.isEmpty(rectList)) {
                    for (Rect rect : rectList) {
                        if (dx < 0) {
                            result = snapRight(clipView.getRect().left, rect, result);
                        } else {
                            result = snapLeft(clipView.getRect().left, rect, result);
                        }
                    }
                }
            }
        } else {
            //右侧边缘
            for (int i = 0; i < tracks.size(); i++) {
                TrackView trackView = tracks.valueAt(i);
                if (clipView.getClip().getLevel() != adapter.getMainTrack().getLevel()
                        || trackView.getTrackType() != TrackType.TYPE_MAIN_VIDEO) {
                    boolean allReturn = TrackTypeHelper.getDisplayType(trackView.getTrackType(), showFlag) == 1;
                    List<Rect> rectList = collectRects(trackView.getClipViews(), allReturn, clipView.getClip().getMid());
                    if (!CollectionUtils.isEmpty(rectList)) {
                        for (Rect rect : rectList) {
                            if (dx < 0) {
                                result = snapRight(clipView.getRect().right, rect, result);
                            } else {
                                result = snapLeft(clipView.getRect().right, rect, result);
                            }
                        }
                    }
                }
            }
        }

        //判断dx方向并判断是否靠近游标
        boolean nearCurrent = changeLeft && Math.abs(clipView.getRect().left - current) <= 20
                && (dx < 0 && clipView.getRect().left - current > 0 && current >= edgeLimit
                || dx > 0 && clipView.getRect().left - current < 0 && current <= edgeLimit);
        if (!changeLeft && Math.abs(current - clipView.getRect().right) <= 20
                && (dx > 0 && current - clipView.getRect().right > 0 && current <= edgeLimit
                || dx < 0 && current - clipView.getRect().right < 0 && current >= edgeLimit)) {
            nearCurrent = true;
        }

        if (result != null) {
            boolean snapped = false;
            float oldDrawEdge;
            if (changeLeft) {
                oldDrawEdge = clipView.getRect().left;
                if (dx < 0) {
                    // A candidate wholly left of the edge gives its right edge, otherwise its left
                    // edge; with the cursor near, the larger of cursor and candidate edge is used,
                    // and it applies only at or above edgeLimit.
                    float set = result.right < clipView.getRect().left ? result.right : result.left;
                    if (nearCurrent) {
                        set = Math.max(current, set);
                    }
                    if (set >= edgeLimit) {
                        clipView.getRect().left = (int) set;
                        snapped = true;
                    }
                } else {
                    // Mirror for a rightward move: the smaller value is used, and it applies only
                    // at or below edgeLimit.
                    float set = result.left > clipView.getRect().left ? result.left : result.right;
                    if (nearCurrent) {
                        set = Math.min(current, set);
                    }
                    if (set <= edgeLimit) {
                        clipView.getRect().left = (int) set;
                        snapped = true;
                    }
                }
                if (snapped) {
                    dx = (int) (clipView.getRect().left - oldDrawEdge);
                }
            } else {
                oldDrawEdge = clipView.getRect().right;
                if (dx < 0) {
                    float set = result.right < clipView.getRect().right ? result.right : result.left;
                    if (nearCurrent) {
                        set = Math.max(current, set);
                    }
                    if (set >= edgeLimit) {
                        clipView.getRect().right = (int) set;
                        snapped = true;
                    }
                } else {
                    float set = result.left > clipView.getRect().right ? result.left : result.right;
                    if (nearCurrent) {
                        set = Math.min(current, set);
                    }
                    if (set <= edgeLimit) {
                        clipView.getRect().right = (int) set;
                        snapped = true;
                    }
                }
                if (snapped) {
                    dx = (int) (clipView.getRect().right - oldDrawEdge);
                }
            }
            if (snapped) {
                lastDragX = lastTouchX;
                vibrate();
                return dx;
            }
        }

        // e.g. cursor at 3000 with a left edge at 3015 moving left and edgeLimit 1000: with no
        // candidate the edge lands on 3000 and -15 is returned.
        if (nearCurrent) {
            int offset;
            if (changeLeft) {
                offset = (int) (current - clipView.getRect().left);
                clipView.getRect().left = (int) current;
            } else {
                offset = (int) (current - clipView.getRect().right);
                clipView.getRect().right = (int) current;
            }
            lastDragX = lastTouchX;
            vibrate();
            return offset;
        }

        if (changeLeft) {
            clipView.getRect().left = newEdge;
        } else {
            clipView.getRect().right = newEdge;
        }

        return dx;
    }

    /**
     * 拖拽时尝试将片段吸附到相邻边缘或游标，吸附成功时震动
     */
    public final boolean tryAutoScroll(float xOffset, Rect rect) {
        // Snaps the dragged rect in the direction of motion; true means it snapped and vibrated,
        // so moveDraggedView records lastDragX and drops dx.
        if (xOffset < 0 && scrollEdgeByTouch(true, getScrollX(), rect)) {
            vibrate();
            return true;
        }
        // Moving right passes scrollX as the horizontal offset, so the cursor snap position there
        // follows the horizontal scroll.
        if (xOffset > 0 && scrollEdgeByTouch(false, getScrollX(), rect)) {
            vibrate();
            return true;
        }
        return false;
    }

    public final boolean scrollEdgeByTouch(boolean left, int offsetX, Rect rect) {
        // Snaps a dragged rect while keeping its width. Candidates come from every track except
        // the dragged clip; moving left tests rect.left with snapRight, moving right tests
        // rect.right with snapLeft. Moving left, a candidate whose right edge is left of rect.left
        // puts rect.left 1 px right of it, e.g. rect 2015 to 2415 with candidate 1800 to 2000
        // becomes 2001 to 2401; otherwise rect.left goes to the candidate's left edge. Without a
        // candidate, an edge within 20 px of the cursor on the approach side lands on it.
        int cursorX = viewWidth / 2 + offsetX;

        int offset = 0;
        int swipeDist = 20;
        float width = rect.width();
        Rect result = null;
        for (int i = 0; i < tracks.size(); i++) {
            TrackView trackView = tracks.valueAt(i);
            boolean allReturn = TrackTypeHelper.getDisplayType(trackView.getTrackType(), showFlag) == 1;
            List<Rect> clipViewList = collectRects(trackView.getClipViews(), allReturn, dragItem.getClip().getMid());

            if (CollectionUtils.isEmpty(clipViewList)) {
                continue;
            }
            if (left) {//向左移动,左侧对齐
                for (int j = 0; j < clipViewList.size(); j++) {
                    Rect compare = clipViewList.get(j);
                    result = snapRight(rect.left, compare, result);
                }
            } else {//向右移动，右侧对齐
                for (int j = clipViewList.size() - 1; j >= 0; j--) {
                    Rect compare = clipViewList.get(j);
                    result = snapLeft(rect.right, compare, result);
                }
            }
        }

        //判断是否靠近游标
        boolean nearCurrent = left && rect.left - cursorX <= swipeDist && rect.left - cursorX > 0;
        if (!left && cursorX - rect.right <= swipeDist && cursorX - rect.right > 0) {
            nearCurrent = true;
        }

        if (result != null) {
            if (left) {//向左滑动
                if (result.right < rect.left) {
                    offset = result.right + 1;
                    offset = nearCurrent ? Math.max(cursorX, offset) : offset;
                } else {//放置在rect左边界
                    offset = result.left;
                    offset = nearCurrent ? Math.max(cursorX, offset) : offset;
                }
                rect.left = offset;
                rect.right = (int) (rect.left + width);
            } else {//向右滑动

                if (result.left > rect.right) {
                    offset = result.left - 1;
                    offset = nearCurrent ? Math.min(cursorX, offset) : offset;
                } else {
                    offset = result.right;
                    offset = nearCurrent ? Math.min(cursorX, offset) : offset;
                }
                rect.right = offset;
                rect.left = (int) (rect.right - width);
            }
            return true;
        }
        if (nearCurrent) {
            //吸附到游标
            offset = cursorX;
            if (left) {
                rect.left = offset;
                rect.right = (int) (rect.left + width);
            } else {
                rect.right = offset;
                rect.left = (int) (rect.right - width);
            }
            return true;
        }
        return false;
    }

    //收集轨道内除指定片段外的区域，allReturn为false时合并重叠区域
    public final List<Rect> collectRects(List<ClipView> clipViewList, boolean allReturn, int leaveMid) {
        // Copies rects so callers can change them without touching the views. The clip with
        // leaveMid is left out and clip views without a clip are kept. With allReturn false, rects
        // that overlap or touch merge into the earlier one, e.g. 100-200, 150-300, 400-500 become
        // 100-300 and 400-500. Empty input gives null.
        if (CollectionUtils.isEmpty(clipViewList)) {
            return null;
        }

        List<Rect> rectList = new ArrayList<>(clipViewList.size());
        for (ClipView clipView : clipViewList) {
            if (clipView.getClip() == null || clipView.getClip().getMid() != leaveMid) {
                rectList.add(new Rect(clipView.getRect()));
            }
        }

        if (allReturn) {
            return rectList;
        }

        //识别重叠开始位置
        for (int i = rectList.size() - 1; i >= 0; i--) {
            Rect rect = rectList.get(i);
            for (int j = i - 1; j >= 0; j--) {
                Rect jRect = rectList.get(j);
                if (rect.left <= jRect.right && rect.right >= jRect.left) {//合并相连区域
                    jRect.left = Math.min(rect.left, jRect.left);
                    jRect.right = Math.max(rect.right, jRect.right);
                    //删除rect
                    rectList.remove(i);
                    break;
                }
            }

        }

        return rectList;
    }

    /**
     * Candidate for an edge moving right: check qualifies when its left edge is more than 1 and up
     * to 20 px right of touch, or its right edge more than 0 and up to 20 px right. It replaces
     * the previous pick when that pick has an edge right of the matched edge, e.g. touch 1000
     * picks 1010-1400 over an earlier 1015-1300.
     */
    public final Rect snapLeft(float touch, Rect check, Rect oldLeft) {
        //左吸附
        if ((check.left - touch) <= 20 && check.left - touch - 1 > 0) {
            oldLeft = oldLeft == null || oldLeft.left > check.left || oldLeft.right > check.left ? check : oldLeft;
        }

        //右吸附
        if (!((check.right - touch) <= 20) || !(check.right - touch > 0)) {
            return oldLeft;
        }

        return oldLeft == null || oldLeft.left > check.right || oldLeft.right > check.right ? check : oldLeft;
    }

    //向左查找吸附区域，选取左右边界更靠右的区域
    public final Rect snapRight(float touch, Rect check, Rect oldRight) {
        //左边界吸附
        if ((touch - check.left) <= 20 && touch - check.left > 0) {
            // Mirror for an edge moving left: check qualifies through a left edge more than 0 and
            // up to 20 px left of touch, or a right edge more than 1 and up to 20 px left, e.g.
            // touch 2015 picks 1800-2000 through its right edge.
            oldRight = oldRight == null || oldRight.right < check.left || oldRight.left < check.left ? check : oldRight;
        }

        //右边界吸附
        if (!((touch - check.right) <= 20) || !(touch - check.right - 1 > 0)) {
            return oldRight;
        }

        return oldRight == null || oldRight.right < check.right || oldRight.left < check.right ? check : oldRight;
    }
}
