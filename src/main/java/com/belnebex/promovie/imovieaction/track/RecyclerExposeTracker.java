/*
 * Reports which RecyclerView items the user has seen, once for each newly exposed range. Scroll
 * events and lifecycle resume both call trackExposure. It works out the visible position range,
 * compares it with the range last reported, and one second later on the main thread sends one
 * event through TrackEventUtils for each newly shown position. The last range, last time, pending
 * runnable and handler are shared by the scroll listener, the lifecycle observer and the posted
 * runnable. bindTrackerWithOwner must run first so that exposeViewId and the observer are in
 * place.
 */
package com.belnebex.promovie.imovieaction.track;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerExposeTracker {
    /**
     * Time of the last scheduling in trackExposure, in epoch milliseconds; reset to 0 on resume.
     */
    public long lastTime;
    public Handler handler;
    /**
     * The one delayed report not yet run. It is cancelled on stop, or replaced when a newer change
     * arrives within a second.
     */
    public Runnable pendingRunnable;
    /**
     * -1 means exposure is judged by completely visible items; any other value is the id of a
     * child view whose on-screen bounds decide whether the first and last rows count.
     */
    public int exposeViewId = -1;
    /**
     * Global bounds of the RecyclerView, captured on the first call that uses exposeViewId and
     * reused after that.
     */
    public Rect visibleRect;
    public DefaultLifecycleObserver lifecycleObserver;
    /**
     * Range committed by the last report that ran; -1 for both means nothing has been reported
     * yet.
     */
    public int lastStart = -1, lastEnd = -1;

    /**
     * 绑定Tracker到RecyclerView，RecyclerView必须在一个Life的环境中
     */
    public void bindTracker(RecyclerView rv, final String eventId, final String context, final int exposeViewId, final ExposeTextProvider provider) {
        // The RecyclerView's own context must itself be the LifecycleOwner; a wrapped context
        // fails this check.
        if (!(rv.getContext() instanceof LifecycleOwner)) {
            throw new IllegalArgumentException("请使用Appcompat的Activity!");
        }
        bindTrackerWithOwner(rv, eventId, context, exposeViewId, (LifecycleOwner) rv.getContext(), provider);
    }

    public void bindTrackerWithOwner(RecyclerView rv, final String eventId, final String context, final int exposeViewId,
                                     LifecycleOwner owner, final ExposeTextProvider provider) {
        // Stored on the tracker, so binding a second RecyclerView to the same tracker changes how
        // the first one is judged too.
        this.exposeViewId = exposeViewId;
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                trackExposure(recyclerView, eventId, context, provider);
            }
        };

        rv.addOnScrollListener(listener);
        // The observer is created once per tracker and captures the rv, listener, event and
        // provider of the first bind.
        if (null == lifecycleObserver) {
            lifecycleObserver = new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner owner) {
                    // Clearing the last range and time makes the next check report every visible
                    // item again; for example, returning to a page reports rows 0 to 4 again.
                    lastStart = lastEnd = -1;
                    lastTime = 0;
                    trackExposure(rv, eventId, context, provider);
                }

                @Override
                public void onStop(LifecycleOwner owner) {
                    // Only the pending report is dropped; its range is never committed.
                    if (handler != null && pendingRunnable != null) {
                        handler.removeCallbacks(pendingRunnable);
                    }
                }

                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Detaches the listener and clears every queued callback, so nothing is posted
                    // after the owner is gone.
                    rv.removeOnScrollListener(listener);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (null != lifecycleObserver) {
                        owner.getLifecycle().removeObserver(lifecycleObserver);
                    }
                }
            };
        }
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * getItemText receives adapter positions from the reported range and runs on the main thread
     * when the delayed report fires.
     */
    public interface ExposeTextProvider {
        /**
         * Returns the text reported for the item at the given adapter position.
         */
        String getItemText(int pos);
    }

    /**
     * Computes the shown range, compares it with the last committed one and schedules a report. It
     * throws for a layout manager that is not linear or for a marker id that cannot be found.
     */
    public final void trackExposure(RecyclerView rv, String eventId, String context, ExposeTextProvider provider) {
        // With no children there is nothing to measure, which also covers an adapter that has not
        // been laid out yet.
        if (rv == null || rv.getChildCount() == 0) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so grids also pass this check.
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("只支持LinearLayoutManager的RecyclerView!");
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

        int showStart, showEnd;
        if (exposeViewId != -1) {
            if (visibleRect == null) {
                visibleRect = new Rect();
                rv.getGlobalVisibleRect(visibleRect);
            }
            showStart = layoutManager.findFirstVisibleItemPosition();
            showEnd = layoutManager.findLastVisibleItemPosition();

            // Child 0 is taken as the first visible item and child showEnd - showStart as the
            // last, which requires children to map one to one, in order, onto the visible
            // positions.
            View startView = rv.getChildAt(0);
            View endView = rv.getChildAt(showEnd - showStart);

            View fitStartView = startView.findViewById(exposeViewId);
            View fitEndView = endView.findViewById(exposeViewId);
            if (fitStartView == null || fitEndView == null) {
                throw new IllegalArgumentException("作为是否曝光的依据 View 的 id 设置错误！！！");
            }

            Rect startRect = new Rect();
            Rect endRect = new Rect();
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                fitStartView.getGlobalVisibleRect(startRect);
                // A first item whose marker view touches or crosses the list's leading edge is not
                // counted, and the same holds for a last item at the trailing edge. For example,
                // visible positions 3..7 with item 3 clipped at the edge give 4..7.
                if (startRect.left <= visibleRect.left) {
                    showStart++;
                }
                fitEndView.getGlobalVisibleRect(endRect);
                if (endRect.right >= visibleRect.right) {
                    showEnd--;
                }
            } else {
                fitStartView.getGlobalVisibleRect(startRect);
                // The vertical branch checks top and bottom against visibleRect the same way.
                if (startRect.top <= visibleRect.top) {
                    showStart++;
                }
                fitEndView.getGlobalVisibleRect(endRect);
                if (endRect.bottom >= visibleRect.bottom) {
                    showEnd--;
                }
            }
        } else {
            // Without a marker view only fully visible items count; both calls return -1 when no
            // item is fully visible, and the range check below rejects that.
            showStart = layoutManager.findFirstCompletelyVisibleItemPosition();
            showEnd = layoutManager.findLastCompletelyVisibleItemPosition();
        }

        if (showStart == lastStart && showEnd == lastEnd) {
            return;
        }
        long current = System.currentTimeMillis();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // A change within a second of the previous one cancels that still-pending report, so fast
        // scrolling reports only where the list comes to rest.
        if (current - lastTime < 1000 && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        lastTime = current;
        int start, end;
        // First report: every visible position counts.
        if (lastStart == -1 && lastEnd == -1) {
            start = showStart;
            end = showEnd;
        } else {
            // If the end has not moved past the last end, the positions before the old start are
            // reported; otherwise those after the old end are. For example, last 5..9 and now 3..7
            // gives 3..4, while last 5..9 and now 8..12 gives 10..12.
            if (showEnd <= lastEnd) {
                start = showStart;
                end = Math.min(showEnd, lastStart - 1);
            } else {
                start = Math.max(lastEnd + 1, showStart);
                end = showEnd;
            }
        }
        // A negative or empty range posts nothing and keeps the last range as it was.
        if (start < 0 || end < 0 || (start > end)) {
            return;
        }
        final int startPos = start;
        final int endPos = end;
        final int finalShowStart = showStart;
        final int finalShowEnd = showEnd;
        // The range is committed only when the report actually runs, so after a cancelled report
        // the next comparison is made against the older range.
        pendingRunnable = () -> {
            for (int i = startPos; i <= endPos; i++) {
                TrackEventUtils.trackEvent(eventId, context, provider.getItemText(i));
            }
            lastStart = finalShowStart;
            lastEnd = finalShowEnd;
        };
        // The one-second delay is the same window the throttle above uses.
        handler.postDelayed(pendingRunnable, 1000);
    }
}
