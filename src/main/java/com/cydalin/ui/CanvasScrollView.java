/*
 * Lets a view scroll over a virtual canvas larger than itself. Drags move the scroll offset along
 * one locked axis at a time, clamped to between 0 and the canvas size minus the view size. A
 * release fast enough starts a Scroller fling that is stepped frame by frame on the UI thread.
 * onTouchEvent dispatches to the handleTouch methods, which share lastX/lastY, the accumulated
 * deltas and the axis-lock flags. Small total movement ends in onTap, and a 500 ms hold ends in
 * onLongPress. Subclasses supply the canvas size and the tap, long-press and scale behavior by
 * overriding these hooks.
 */
package com.cydalin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import app.logging2.Logger;

public class CanvasScrollView extends View implements ScaleGestureDetector.OnScaleGestureListener {

    public final String tag = CanvasScrollView.class.getSimpleName();

    public FlingRunnable flinger;
    public ScaleGestureDetector scaleDetector;
    public int maxFlingVelocity;
    public int minFlingVelocity;
    public VelocityTracker velocityTracker;

    /**
     * -1 means no pointer is tracked; it is set on down and cleared on cancel.
     */
    public int activePointerId = -1;

    public int viewWidth;
    public int viewHeight;

    /**
     * Both sizes are zero until the setters or overriding getters supply them; while both stay
     * below the view size, touches skip the scroll logic.
     */
    public float canvasWidth = 0.0f;
    public int canvasHeight = 0;

    /**
     * Signed total movement since the last down, in pixels, fed both by finger deltas and by every
     * scrollBy call. Its size decides tap versus drag, and its sign tells the fling which edge it
     * is heading toward.
     */
    public int accumulatedDx = 0;
    public int accumulatedDy = 0;

    public float lastX;
    public float lastY;
    /**
     * At most one of these is set per gesture, once movement passes the threshold; both are
     * cleared on up and on cancel.
     */
    public boolean lockedHorizontal;
    public boolean lockedVertical;
    public boolean scrolled;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean longPressed;
    public Runnable longPressRunnable;
    public Runnable scrollEndRunnable;
    public boolean multiTouch;

    public CanvasScrollView(Context context) {
        super(context);
        initView(context);
    }

    public CanvasScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CanvasScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CanvasScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Seeds the canvas size from the getters, which subclasses may override; the scale detector
     * calls back into this view's OnScaleGestureListener methods.
     */
    public void initView(Context context) {
        setClickable(true);
        setWillNotDraw(false);

        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        flinger = new FlingRunnable(context);

        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();

        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // scrollEndRunnable is posted through the View, so removing it here keeps endScrolling
        // from running after detach.
        if(scrollEndRunnable != null) {
            removeCallbacks(scrollEndRunnable);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    public int getCanvasWidth() {
        return (int) canvasWidth;
    }

    public boolean canFling() {
        return true;
    }

    public void setCanvasWidth(int width) {
        this.canvasWidth = width;
    }

    public void setCanvasHeight(int height) {
        this.canvasHeight = height;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first and unconditionally, so scale gestures are tracked even when the canvas fits
        // and scrolling is skipped.
        scaleDetector.onTouchEvent(event);

        // Skips scrolling only when the canvas fits on both axes; if either dimension is larger,
        // scrolling proceeds, clamped per axis.
        if (canvasWidth < viewWidth && canvasHeight < viewHeight) {
            return super.onTouchEvent(event);
        }

        // Created lazily per gesture and released in handleTouchUp on the fling path.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;

            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                cancelPendingLongPress();
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                lockedHorizontal = false;
                lockedVertical = false;
                cancelPendingLongPress();
                handleTouchCancel(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                cancelPendingLongPress();
                handlePointerUp(event);
                break;
        }

        // Always delegates to View so click state and click listeners still work.
        return super.onTouchEvent(event);
    }

    public void handleTouchDown(MotionEvent event) {
        this.scrolled = false;
        multiTouch = false;
        accumulatedDy = 0;
        accumulatedDx = 0;
        // Only moves from this pointer are applied in handleTouchMove.
        activePointerId = event.getPointerId(0);
        lastX = event.getX();
        lastY = event.getY();

        // A new touch halts any running fling so the finger takes over.
        stopFling();

        //启动长按监听
        longPressRunnable = () -> {
            // Reads lastX/lastY when it fires, 500 ms after down, so it reports the finger's
            // latest position rather than the down position.
            onLongPress(lastX, lastY);
            longPressed = true;
            invalidate();
        };
        handler.postDelayed(longPressRunnable, 500);
    }

    public void handleTouchUp(MotionEvent event) {
        if (multiTouch) {
            lockedVertical = false;
            lockedHorizontal = false;
            return;
        }

        handler.removeCallbacks(longPressRunnable);

        // For example, a release after drifting 6 px right and 4 px down, with no long press
        // fired, counts as a tap; 11 px along either axis goes to the fling path.
        if (Math.abs(accumulatedDy) <= 10 && Math.abs(accumulatedDx) <= 10 && !longPressed) {
            lockedVertical = false;
            lockedHorizontal = false;
            onTap(event);
            return;
        }

        if (canFling()) {
            // Velocity in pixels per second, capped at the system maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int xVelocity = (int) velocityTracker.getXVelocity();
            int startX = getScrollX();
            // A fling range exists only above the minimum velocity. For example, a canvas 3000
            // wide in a 1080 view gives 1920. A canvas narrower than the view gives a negative
            // range, which is clamped to 0 on the next line.
            int maxFlingX = Math.abs(xVelocity) > minFlingVelocity ? (int) (this.canvasWidth - viewWidth) : 0;
            maxFlingX = maxFlingX > 0 ? maxFlingX : 0;

            int yVelocity = (int) velocityTracker.getYVelocity();
            int startY = getScrollY();
            int maxFlingY = Math.abs(yVelocity) > minFlingVelocity ? (canvasHeight - viewHeight) : 0;
            maxFlingY = maxFlingY > 0 ? maxFlingY : 0;

            // The fling follows the axis locked during the drag; when neither axis was locked,
            // both axes fling.
            if (lockedHorizontal) {
                if (0 != maxFlingX) {
                    flinger.startFling(startX, xVelocity, startX, maxFlingX, 0, 0, 0, 0);
                }
            } else if (lockedVertical) {
                if (0 != maxFlingY) {
                    flinger.startFling(0, 0, 0, 0, startY, yVelocity, startY, maxFlingY);
                }
            } else if (0 != maxFlingX || 0 != maxFlingY) {
                flinger.startFling(startX, xVelocity, startX, maxFlingX, startY, yVelocity, startY, maxFlingY);
            }

            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        lockedVertical = false;
        lockedHorizontal = false;
    }

    public void handleTouchMove(MotionEvent event) {
        // Deltas are previous minus current, so a finger moving left gives a positive deltaX and
        // scrolls the content right; float positions are truncated to whole pixels at each step.
        int deltaX = (int) (lastX - event.getX());
        int deltaY = (int) (lastY - event.getY());

        // Accumulated before the pointer check, so moves of any pointer count toward the tap
        // threshold.
        accumulatedDx += deltaX;
        accumulatedDy += deltaY;

        lastX = event.getX();
        lastY = event.getY();

        // ACTION_MOVE carries no pointer index, so this yields index 0 and compares the first
        // pointer's id with the tracked one.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId != activePointerId) {
            return;
        }
        // While the total stays below 10 px on both axes, the move is ignored and a pending long
        // press survives.
        if (Math.abs(accumulatedDy) >= 10 || Math.abs(accumulatedDx) >= 10) {
            cancelPendingLongPress();
        } else {
            return;
        }

        if (deltaX < 0) {
            // Clamps to the left edge: at scrollX 100, a deltaX of -150 becomes -100, landing
            // exactly at 0.
            deltaX = getScrollX() + deltaX < 0 ? -getScrollX() : deltaX;
        } else if (deltaX > 0) {
            // Room left before the right edge. For example, canvas 3000, view 1080 and scrollX
            // 1900 give 20, so a deltaX of 50 becomes 20; with no room left, the delta becomes 0.
            int xLeftScrollDelta = (int) (this.canvasWidth - getScrollX() - viewWidth);
            deltaX = xLeftScrollDelta > 0 ? Math.min(xLeftScrollDelta, deltaX) : 0;
        }

        if (deltaY < 0) {
            deltaY = getScrollY() + deltaY < 0 ? -getScrollY() : deltaY;
        } else if (deltaY > 0) {
            int yLeftScrollDelta = canvasHeight - getScrollY() - viewHeight;
            deltaY = yLeftScrollDelta > 0 ? Math.min(yLeftScrollDelta, deltaY) : 0;
        }

        // With two or more fingers nothing scrolls, which leaves the gesture to the scale
        // detector.
        if (multiTouch || event.getPointerCount() > 1) {
            return;
        }

        if (lockedHorizontal) {
            if (deltaX != 0) {
                scrollBy(deltaX, 0);
            }
        } else if (lockedVertical) {
            if (0 != deltaY) {
                scrollBy(0, deltaY);
            }
        } else if (deltaX != 0 || deltaY != 0) {

            // The first move past the threshold picks the larger component, with ties going
            // horizontal, and locks that axis for the rest of the gesture.
            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                // User has moved to horizontal scroll
                scrollBy(deltaX, 0);
                lockedHorizontal = true;
            } else {
                // User has moved to vertical scroll
                scrollBy(0, deltaY);
                lockedVertical = true;
            }

            scrolled = true;
        }
    }

    public void handleTouchCancel(MotionEvent event) {

    }

    /**
     * Received a multi-touch gesture.
     *
     * @param event The relevant system MotionEvent.
     */
    public final void handlePointerDown(MotionEvent event) {
        cancelPendingLongPress();
        multiTouch = true;
        // Resets the reference to the first pointer so the next move does not jump by the distance
        // between the fingers.
        lastX = event.getX(0);
        lastY = event.getY(0);
    }

    public final void handlePointerUp(MotionEvent event) {
        int releasedIndex = event.getActionIndex();
        // Takes the other of indices 0 and 1 as the finger that stays down; for example, releasing
        // index 0 reads index 1.
        int pointerIndex = releasedIndex == 0 ? 1 : 0;
        lastY = event.getY(pointerIndex);
        pointerIndex = releasedIndex == 0 ? 1 : 0;
        lastX = event.getX(pointerIndex);
    }

    /**
     * Invoke to stop flinging.  Will stop the scroller's
     * runnable from running.
     */
    public void stopFling() {
        flinger.stop();
    }

    public void onTap(MotionEvent event){

    }

    public void onLongPress(float x, float y) {
    }

    @Override
    public void scrollBy(int x, int y) {
        // Adds to the accumulated totals so FlingRunnable.run can tell the scroll direction.
        super.scrollBy(x, y);
        accumulatedDx += x;
        accumulatedDy += y;
    }

    public void cancelPendingLongPress() {
        // Also clears longPressed, which handleTouchUp reads before onTouchEvent calls this method
        // on up.
        longPressed = false;
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * True from the start of a fling until the scroller's planned duration has elapsed or both
     * axes reach an end in run.
     */
    public boolean scrolling;

    public void endScrolling() {
        scrolling = false;
    }

    public void beginScrolling() {
        scrolling = true;
    }

    /**
     * Reposted to the view each frame until both axes finish; lastFlingX/Y hold the scroller
     * position from the previous frame, so each step applies only the difference.
     */
    public class FlingRunnable implements Runnable {
        public final Scroller scroller;
        public int lastFlingX;
        public int lastFlingY;
        /**
         * Holds max_y for the y bounds passed to the scroller.
         */
        public int maxFlingY;

        public FlingRunnable(Context context) {
            scroller = new Scroller(context, null, false);
        }

        public void startFling(int start_x, int velocityX, int min_x, int max_x,
                        int start_y, int velocityY, int min_y, int max_y) {

            beginScrolling();

            lastFlingX = start_x;
            lastFlingY = start_y;
            maxFlingY = max_y;

            // Aborting first lets a new fling replace a running one instead of overlapping it.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            // The Scroller moves opposite to the scroll, so x and y are limited to the mirror of
            // 0..max around the start. The min_x and min_y arguments are ignored.
            scroller.fling(start_x, start_y, velocityX, velocityY, 2 * start_x - max_x, 2 * start_x, 2 * start_y - maxFlingY, 2 * start_y);
            if (null == scrollEndRunnable) {
                scrollEndRunnable = () -> {
                    endScrolling();
                };
            }
            // Ends the scrolling flag after the scroller's planned duration, independently of when
            // run stops.
            postDelayed(scrollEndRunnable, scroller.getDuration());
            // Starts the first frame on the next pass of the UI loop.
            post(this);
        }

        @Override
        public void run() {

            // Returns false once the scroller is finished or aborted, which ends the repost chain.
            if (!scroller.computeScrollOffset()) {
                return;
            }

            final int newX = scroller.getCurrX();
            // Mirrored like the drag deltas, because the scroller's position moves opposite to the
            // scroll.
            int deltaX = lastFlingX - newX;

            final boolean canScrollX = getCanvasWidth() > viewWidth;
            boolean xEnd;

            if (canScrollX) {
                // The left edge counts as reached only while moving left, judged by accumulatedDx
                // being at most 0, so a fling leaving that edge is not stopped.
                if (getScrollX() <= 0 && accumulatedDx <= 0) {
                    // Clamp at the left edge
                    deltaX = -getScrollX();
                    xEnd = true;
                } else if (getScrollX() + deltaX >= canvasWidth - viewWidth && accumulatedDx >= 0) {
                    // Clamp at the right edge
                    deltaX = (int) (canvasWidth - viewWidth - getScrollX());
                    // For example, with canvas 3000, view 1080, scrollX 1900, deltaX 40 and
                    // rightward accumulated movement, 1940 passes 1920, so deltaX becomes 20 and x
                    // ends.
                    xEnd = true;
                } else {
                    // Keep on drawing next frames
                    xEnd = false;
                }
            } else {
                xEnd = true;
            }

            final int newY = scroller.getCurrY();
            int deltaY = lastFlingY - newY;
            final boolean canScrollY = getCanvasHeight() > viewHeight;
            // Starts true, so a canvas that fits vertically never keeps the fling going on y.
            boolean yEnd = true;

            if (canScrollY) {
                if (getScrollY() <= 0 && accumulatedDy <= 0) {
                    // Clamp at the top edge
                    deltaY = -getScrollY();
                } else if (getScrollY() + deltaY >= canvasHeight - viewHeight && accumulatedDy >= 0) {
                    // Clamp at the bottom edge
                    deltaY = canvasHeight - viewHeight - getScrollY();
                } else {
                    // Keep on drawing next frames
                    yEnd = false;
                }
            }

            // No step is applied once the scroller reports finished.
            if ((deltaX != 0 || deltaY != 0) && !scroller.isFinished()) {
                Logger.debug(tag, "diffX == " + deltaX + ", diffY == " + deltaY);
                scrollBy(deltaX, deltaY);
            }

            lastFlingX = newX;
            lastFlingY = newY;

            // Keeps reposting while either axis is still moving.
            if (xEnd && yEnd) {
                endScrolling();
            } else {
                post(this);
            }
        }

        public void stop() {
            // Aborting makes the next computeScrollOffset return false, so any posted run stops
            // without scrolling.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false leaves the scale change unconsumed, so the detector keeps measuring from
        // the point the gesture began; no zoom is applied here.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on tracking the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public int getCanvasHeight() {
        return canvasHeight;
    }
}
