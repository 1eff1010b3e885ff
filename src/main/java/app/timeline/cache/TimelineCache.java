/*
 * A lazily created singleton that wraps a QueryDispatcher running on its own HandlerThread.
 * start() builds both and registers the cache as a listener. queryFrame throttles calls per source
 * and clip before handing them to the dispatcher. release() tears everything down and returns the
 * cache to the not-started state, after which start() may run again. The throttle map is trimmed
 * or cleared from the dispatcher's callbacks.
 */
package app.timeline.cache;

import android.graphics.Bitmap;
import android.os.HandlerThread;

import app.logging2.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide entry point that forwards frame queries to one dispatch thread and drops rapid
 * repeats per source. It listens to its own dispatcher to clear that record.
 */
public class TimelineCache implements FrameListener {
    /**
     * The holder class creates the instance on first use; class loading guarantees there is only
     * one.
     */
    public static class FrameCacheHolder {
        public static final TimelineCache INSTANCE = new TimelineCache();

        public static TimelineCache get() {
            return INSTANCE;
        }
    }

    public static TimelineCache getInstance() {
        return FrameCacheHolder.get();
    }

    // 是否已启动
    public AtomicBoolean started = new AtomicBoolean(false);
    // 任务队列
    public QueryDispatcher dispatcher;
    // 分发查询的线程
    public HandlerThread thread;
    // 记录每个source最后一次查询的时间
    public HashMap<String, Long> pendingQuerys;
    /**
     * Held only for callers of getBitmap; release() clears it.
     */
    public Bitmap bitmap;

    public TimelineCache() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only the first call after construction or release() creates the thread and dispatcher.
     */
    public void start() {
        if (started.get()) {
            return;
        }
        started.set(true);

        // Each start makes a fresh thread and dispatcher, since release() quits the old thread.
        thread = new HandlerThread("dispatchHandlerThread");
        thread.start();
        dispatcher = new QueryDispatcher(thread.getLooper());
        pendingQuerys = new HashMap<>();
        // The cache listens to its own dispatcher, so that onMessage and onStop can trim the
        // throttle map.
        dispatcher.addListener(this);
    }

    /**
     * 添加出画面listener
     */
    public void addListener(FrameListener listener) {
        // start() must have run first, since that is where dispatcher is created.
        dispatcher.addListener(listener);
    }

    /**
     * 移除出画面listener
     */
    public void removeListener(FrameListener listener) {
        // Like addListener, this needs the dispatcher created by start().
        dispatcher.removeListener(listener);
    }

    /**
     * source某个时间点的帧(精准帧)
     * @param clipMid 缓存控制帧标示
     * @param minLength 缓存控制帧时长
     * @param sourcePath 路径
     * @param queryList 准备缓存的帧集合
     * @param presentationTimeSpace 缓存帧集合之间的时间间隔
     * @param presentationTimeUs 当前显示帧的pts
     */
    public void queryFrame(int clipMid, int minLength, String sourcePath, ArrayList<Long> queryList, long presentationTimeSpace, long presentationTimeUs) {
        if (!started.get()) {
            return;
        }
        if (pendingQuerys == null) {
            return;
        }
        // 对于连续locate的查询，过滤50ms内的重复查询任务。
        Long lastFrame = pendingQuerys.get(sourcePath + clipMid);
        boolean isTooFast = lastFrame != null && (System.currentTimeMillis() - lastFrame) <= 50;
        boolean isTooManyTasks = pendingQuerys.size() > 4;
        // A repeat within 50 ms is dropped unless more than four keys are recorded, in which case
        // it goes through anyway. Example: a key queried 30 ms ago is skipped when 2 keys are
        // stored, but sent when 5 are stored.
        if (!isTooFast || isTooManyTasks) {
            pendingQuerys.put(sourcePath + clipMid, System.currentTimeMillis());
            dispatcher.requestQuery(clipMid, minLength, sourcePath, queryList, presentationTimeSpace, presentationTimeUs);
        }
    }

    /**
     * 清理所有正在执行和pending状态的任务
     */
    public void release() {
        Logger.debug("timelinecache", "clean");
        if (dispatcher != null) {
            dispatcher.removeListener(this);
            dispatcher.clean();
            // quit() discards the messages still waiting in the looper.
            thread.quit();
        }
        if (started != null) {
            started.set(false);
        }
        // After this, queryFrame returns at once until start() runs again.
        pendingQuerys = null;
        this.bitmap = null;
    }

    /**
     * 取消查询帧
     */
    public void cancelQuery() {
        Logger.debug("timelinecache", "cancelQueryFrame");
        if (dispatcher != null) {
            dispatcher.cancelQuery();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onMessage(String sourcePath) {
        // Called by the dispatcher through the listener registered in start().
        pendingQuerys.remove(sourcePath);
    }

    @Override
    public void onStop() {
        // Clearing lets the next query for every source through immediately.
        pendingQuerys.clear();
    }
}
