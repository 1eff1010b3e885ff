/*
 * Keeps one source's pending frame timestamps and feeds them to FrameWorker threads that share a
 * single LinkedBlockingQueue. addQueryFrames first drops stopped workers. It then filters out
 * timestamps already in ClipDataUtil's bitmap cache, queues the rest and starts at most two
 * workers on FrameExecutor's executor. A worker's finish callback removes it from workers and
 * clears the queue when it was the last one. TimelineCacheHandler drives this through
 * removeIdleWorkers, allWorkersDone, isTaskQueueEmpty and cancelAll.
 */
package app.timeline.cache;

import android.graphics.Bitmap;

import com.cydalin.mid.utils.ClipDataUtil;

import app.logging2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameQueryTask {
    private static final String TAG = "timelinecache";

    /**
     * Holds the requested timestamps that had no cached bitmap at the last addQueryFrames call. It
     * is rebuilt on every call and cleared by cancelAll.
     */
    public RecentFrameList<Long> lastQueryList;
    public String path;
    public int minLength;
    public long querySpace;
    public FrameCache cache;
    public ArrayList<FrameWorker> workers;

    /**
     * Shared by reference with every worker this task creates, so frames put here are drained by
     * whichever worker takes them first.
     */
    public LinkedBlockingQueue<Long> taskQueue;

    public FrameQueryTask(String path, int minLength, long querySpace, FrameCache cache) {
        this.path = path;
        this.minLength = minLength;
        this.querySpace = querySpace;
        lastQueryList = new RecentFrameList<>(60);
        taskQueue = new LinkedBlockingQueue<>();
        workers = new ArrayList<>();
        this.cache = cache;
    }

    public void addQueryFrames(List<Long> addFrames) {
        // Pruning first means a queue left with no live workers is cleared before the new frames
        // are added.
        pruneWorkers();
        filterCachedFrames(addFrames);

        if (lastQueryList.isEmpty()) {
            return;
        }
        Logger.debug(TAG, " addQueryFrameList mLastQueryList " + lastQueryList + " mPath " + path);
        try {
            for (Long frameUs : lastQueryList) {
                if (!taskQueue.contains(frameUs)) {
                    // Keeps at most 10 entries by dropping the oldest, so the newest timestamps
                    // win; put never waits because the queue is unbounded.
                    if (taskQueue.size() >= 10) {
                        taskQueue.remove();
                    }
                    taskQueue.put(frameUs);
                    Logger.debug(TAG, " putTask put frameUs " + frameUs + " sourcePath " + path);
                } else {
                    Logger.debug(TAG, " putTask 正在获取 无需添加" + frameUs + " sourcePath " + path);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // One extra worker per five queued frames. With 10 queued and one worker, forkTimes is 2
        // and the loop runs once, giving two workers. With 7 queued, forkTimes is 1 and no worker
        // is added.
        int forkTimes = taskQueue.size() / 5;
        Logger.debug(TAG, " forkTimes " + forkTimes + ", mWorkerList.size == " + workers.size());
        if (workers.isEmpty()) {
            workers.add(createWorker());
        }
        // 为了进行解码，但由于太多、个数封顶
        int max = 2;
        // 前次还在执行的，前端追加了很多任务，后台任务数不足时
        if (forkTimes > 0 && workers.size() < max) {
            if (workers.size() < forkTimes) {
                for (int i = 0; i < Math.min(forkTimes, max) - workers.size(); i++) {
                    workers.add(createWorker());
                }
            }
        }
    }

    /**
     * removeAll returns true if any new frame was already in the previous list. Previous [100,
     * 200] and new [200, 300] keep the queue, while new [300] clears it. Null entries are skipped.
     */
    public final synchronized void filterCachedFrames(List<Long> addFrames) {
        boolean reset = false;
        if (!lastQueryList.isEmpty()) {
            // 来自同一次请求，不清楚队列
            reset = !lastQueryList.removeAll(addFrames);
        }
        if (reset) {
            Logger.error(TAG, "no same query, queue clean");
            taskQueue.clear();
        }
        lastQueryList.clear();

        for (Long frameUs : addFrames) {
            if (frameUs == null) {
                continue;
            }
            Bitmap cachedFrame = ClipDataUtil.getBitmapFromCache(path, frameUs, false);
            if (cachedFrame != null) {
                Logger.error(TAG, "checkCurList has cache == " + frameUs);
            } else {
                lastQueryList.add(frameUs);
            }
        }
    }

    public final FrameWorker createWorker() {
        Logger.debug(TAG, " createNewWork " + Thread.currentThread().getName());
        FrameWorker frameWorker = new FrameWorker(cache, taskQueue, path, minLength, querySpace, finished -> {
            // The size is checked before removal, so a size of 1 means the finishing worker is the
            // last one.
            if (workers.size() == 1) {
                // 无后台任务&从多到1时，清除其任务队列(可能继续追加)
                taskQueue.clear();
            }
            workers.remove(finished);
            Logger.error(TAG, " remove videoFrameRunnable size == " + workers.size());
        });
        // The worker starts running before the caller adds it to workers.
        FrameExecutor.getInstance().getExecutor().execute(frameWorker);
        return frameWorker;
    }

    public boolean allWorkersDone() {
        for (FrameWorker worker : workers) {
            if (!worker.isIdle()) {
                return false;
            }
        }
        return true;
    }

    public boolean isTaskQueueEmpty() {
        return taskQueue.isEmpty();
    }

    public void pruneWorkers() {
        if (workers == null || workers.isEmpty()) {
            if (taskQueue != null) {
                taskQueue.clear();
            }
            return;
        }
        // Walks backwards so that remove(i) doesn't shift entries not yet visited.
        for (int i = workers.size() - 1; i >= 0; i--) {
            if (!workers.get(i).isRunning()) {
                workers.remove(i);
            }
        }
        if (workers.isEmpty() && taskQueue != null) {
            taskQueue.clear();
        }
    }

    /**
     * Cancels and drops each worker not active within idleThresholdSec. Returns true only if at
     * least one worker survives, and false for an empty list.
     */
    public boolean removeIdleWorkers(int idleThresholdSec) {
        if (workers.isEmpty()) {
            return false;
        }
        boolean remainingTask = false;
        for (int j = workers.size() - 1; j >= 0; j--) {
            FrameWorker worker = workers.get(j);
            boolean validTask = worker.isRecentlyActive(idleThresholdSec);
            if (!validTask) {
                worker.cancel();
                workers.remove(j);
            } else {
                remainingTask = true;
            }
        }
        return remainingTask;
    }

    public void cancelAll() {
        if (!workers.isEmpty()) {
            for (int i = workers.size() - 1; i >= 0; i--) {
                FrameWorker worker = workers.get(i);
                worker.cancel();
                // Guards remove(i) in case the list shrank while the worker was being cancelled.
                if (workers.size() > i) {
                    workers.remove(i);
                }
                FrameExecutor.getInstance().remove(worker);
            }
        }
        taskQueue.clear();
        lastQueryList.clear();
    }
}
