/*
 * A Handler on a background Looper that serialises all timeline frame-cache work onto one thread.
 * START_GET bundles are routed to one FrameQueryTask per sourcePath plus clipMid, and may also
 * start a cover-frame decode. Two self-rescheduling message chains follow. REFRESH_UI polls every
 * 300 ms, retiring finished tasks and notifying listeners. CHECK_TASK runs every 20 s and drops
 * tasks whose workers went idle. Listener callbacks are posted to the main thread through
 * mainHandler. queryRunning, checkReady, retryCount and lastCoverFrame are read and written on
 * this handler's thread, and decode work runs on FrameExecutor's executor.
 */
package app.timeline.cache;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cydalin.mid.utils.ClipDataUtil;

import app.logging2.Logger;
import app.util2.ListSearch;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineCacheHandler extends Handler {
    private static final String TAG = "timelinecache";
    /**
     * Package-private so senders in this package can post START_GET, CLEAN and CANCEL_QUERY; the
     * other codes are only sent internally.
     */
    static final int MSG_START_GET = 1;
    private static final int MSG_REFRESH_UI = 2;
    private static final int MSG_QUERY_TASK_FINISH = 3;
    private static final int MSG_QUERY_FINISH = 4;
    private static final int MSG_CHECK_TASK = 5;
    static final int MSG_CLEAN = 6;
    static final int MSG_CANCEL_QUERY = 7;
    /**
     * In milliseconds, since it is passed to sendEmptyMessageDelayed; this gives 20 s between
     * CHECK_TASK runs.
     */
    private static final int CHECK_TASK_INTERVAL = 20000;

    /**
     * Holds one FrameCache per path. Tasks for different clipMid values on the same path share it.
     */
    public HashMap<String, FrameCache> sourceCaches;
    public Handler mainHandler;
    /**
     * The key is sourcePath with clipMid appended as text, so "/v.mp4" and clip 3 give "/v.mp43".
     */
    public HashMap<String, FrameQueryTask> tasksByKey;
    /**
     * Weak references, so registering here does not keep a listener alive. Cleared references are
     * dropped while notifying.
     */
    public ArrayList<WeakReference<FrameListener>> listeners;
    /**
     * Stores the last cover timestamp requested per path, so a repeated START_GET with the same
     * cover does not decode it again.
     */
    public HashMap<String, Long> lastCoverFrame;
    public boolean checkReady = true;
    /**
     * True while a REFRESH_UI polling chain is active.
     */
    public boolean queryRunning;
    /**
     * A single counter for all paths, reset by each START_GET that carries a cover frame.
     */
    public int retryCount;
    /**
     * hasMp4Header compares these bytes with the last eight bytes of a file.
     */
    public static final byte[] headerSignature = {
            0, 0, 0, 8,
            0x41, 0x4D, 0x50, 0x34
    };

    public TimelineCacheHandler(Looper looper) {
        super(looper);
        sourceCaches = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        tasksByKey = new HashMap<>();
        listeners = new ArrayList<>();
        lastCoverFrame = new HashMap<>();
    }

    public void addListener(FrameListener listener) {
        if (listener == null) {
            return;
        }
        // A listener is added only when ListSearch.indexOf reports no match with a negative index.
        int index = ListSearch.indexOf(listeners, listener);
        if (index < 0) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(FrameListener listener) {
        if (listeners == null || listeners.isEmpty() || listener == null) {
            return;
        }
        int index = ListSearch.indexOf(listeners, listener);
        if (index >= 0 && index < listeners.size()) {
            listeners.remove(index);
        }
    }

    public final void notifyListenersUpdate() {
        // Runs on the main thread. It iterates backwards so removing cleared references does not
        // skip entries.
        mainHandler.post(() -> {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<FrameListener> frameListener = listeners.get(i);
                if (frameListener == null || frameListener.get() == null) {
                    listeners.remove(i);
                    continue;
                }
                frameListener.get().onUpdate();
            }
        });
    }

    public final void cancelQuery() {
        // With null, this drops every pending message and posted runnable, including queued
        // cover-frame retries.
        removeCallbacksAndMessages(null);
        // With the polling and CHECK_TASK messages dropped nothing else resets these, so the next
        // START_GET starts both again.
        queryRunning = false;
        checkReady = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        for (FrameQueryTask task : tasksByKey.values()) {
            task.cancelAll();
        }
        tasksByKey.clear();
        // Clearing this lets the same cover timestamp be extracted again later.
        lastCoverFrame.clear();
    }

    public final void release() {
        // Unlike cancelQuery, this also nulls mainHandler and listeners and shuts down
        // FrameExecutor's executor, which createWorker and extractFrame both use.
        removeCallbacksAndMessages(null);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        for (FrameQueryTask task : tasksByKey.values()) {
            task.cancelAll();
        }
        tasksByKey.clear();
        lastCoverFrame.clear();
        FrameExecutor.getInstance().shutdown();
    }

    public final void notifyListenersRefresh() {
        mainHandler.post(() -> {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<FrameListener> frameListener = listeners.get(i);
                if (frameListener == null || frameListener.get() == null) {
                    listeners.remove(i);
                    continue;
                }
                frameListener.get().onRefresh();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_GET: {
                if (!queryRunning) {
                    queryRunning = true;
                    sendEmptyMessage(MSG_REFRESH_UI);
                }
                // Only one CHECK_TASK chain runs at a time. checkReady turns true again only when
                // removeFinishedTasks leaves no tasks, or cancelQuery drops them.
                if (checkReady) {
                    checkReady = false;
                    sendEmptyMessageDelayed(MSG_CHECK_TASK, CHECK_TASK_INTERVAL);
                }
                Logger.debug(TAG, "START_GET");
                Bundle bundle = msg.getData();
                int clipMid = bundle.getInt("clipMid");
                int minLength = bundle.getInt("minLength");
                long querySpace = bundle.getLong("querySpace");
                long coverFrameUs = bundle.getLong("coverFrameUs");
                String sourcePath = bundle.getString("sourcePath");
                // The serialized list is copied into a fresh ArrayList before handing it to the
                // task.
                List<Long> queryList = new ArrayList<>((ArrayList<Long>) bundle.getSerializable("queryList"));
                FrameQueryTask task = tasksByKey.get(sourcePath + clipMid);
                // minLength and querySpace are used only when the task is created. Later messages
                // for the same key keep the first values.
                if (task == null) {
                    task = new FrameQueryTask(sourcePath, minLength, querySpace, getCache(sourcePath));
                    tasksByKey.put(sourcePath + clipMid, task);
                }
                // A negative coverFrameUs means no cover frame is requested.
                if (coverFrameUs >= 0) {
                    retryCount = 0;
                    extractFrame(coverFrameUs, sourcePath);
                }
                task.addQueryFrames(queryList);
                break;
            }
            case MSG_REFRESH_UI: {
                Logger.debug(TAG, "REFRESH_UI");
                boolean allDone = true;
                for (Map.Entry<String, FrameQueryTask> entry : tasksByKey.entrySet()) {
                    FrameQueryTask task = entry.getValue();
                    // A task is done when every worker is idle and its queue is empty. With no
                    // tasks at all, allDone stays true.
                    if (task.allWorkersDone() && task.isTaskQueueEmpty()) {
                        Message removeTasks = Message.obtain();
                        removeTasks.obj = entry.getKey();
                        // sendMessage places this after messages already queued, such as a
                        // START_GET adding frames, so QUERY_TASK_FINISH checks again before
                        // removing the task.
                        removeTasks.what = MSG_QUERY_TASK_FINISH;
                        sendMessage(removeTasks);
                        // Listeners receive the map key, that is path plus clipMid, as the path
                        // argument.
                        notifyPathReady(entry.getKey());
                    } else {
                        allDone = false;
                    }
                }
                if (allDone) {
                    notifyListenersUpdate();
                    // Ahead of any START_GET already queued, so that one starts polling again.
                    sendMessageAtFrontOfQueue(obtainMessage(MSG_QUERY_FINISH));
                } else {
                    notifyListenersRefresh();
                    sendEmptyMessageDelayed(MSG_REFRESH_UI, 300);
                }
                break;
            }
            case MSG_QUERY_TASK_FINISH: {
                Logger.debug(TAG, "QUERY_TASK_FINISH");
                FrameQueryTask task = tasksByKey.get(msg.obj);
                if (task != null && task.allWorkersDone() && task.isTaskQueueEmpty()) {
                    task.cancelAll();
                    tasksByKey.remove(msg.obj);
                }
                break;
            }
            case MSG_QUERY_FINISH:
                Logger.debug(TAG, "QUERY_FINISH");
                queryRunning = false;
                break;
            case MSG_CHECK_TASK:
                Logger.debug(TAG, "CHECK_TASK");
                // Returns true only when no tasks are left, which ends the chain.
                boolean result = removeFinishedTasks();
                if (!result) {
                    sendEmptyMessageDelayed(MSG_CHECK_TASK, CHECK_TASK_INTERVAL);
                } else {
                    checkReady = true;
                    Logger.debug(TAG, "CHECK_TASK finish");
                }
                break;
            case MSG_CLEAN:
                Logger.debug(TAG, "CLEAN");
                release();
                break;
            case MSG_CANCEL_QUERY:
                Logger.debug(TAG, "CANCEL_QUERY");
                cancelQuery();
                break;
            default:
                break;
        }
    }

    public final void notifyPathReady(String path) {
        mainHandler.post(() -> {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<FrameListener> frameListener = listeners.get(i);
                if (frameListener == null || frameListener.get() == null) {
                    listeners.remove(i);
                    continue;
                }
                frameListener.get().onPathReady(path);
            }
        });
    }

    public final void extractFrame(long coverFrameUs, String sourcePath) {
        if (coverFrameUs < 0) {
            return;
        }
        // The entry is recorded before decoding, so START_GETs that arrive while the decode runs
        // are skipped.
        Long last = lastCoverFrame.get(sourcePath);
        if (last != null && last == coverFrameUs) {
            return;
        }
        lastCoverFrame.put(sourcePath, coverFrameUs);
        FrameExecutor.getInstance().getExecutor().execute(() -> {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(sourcePath);
                // A missing width or height makes parseInt throw. The catch below then forgets the
                // entry, so a later request can try again.
                int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                Bitmap decodeFrame;
                if (Build.VERSION.SDK_INT >= 27) {
                    // On API 27 and up, the frame is scaled to the video's own reported
                    // dimensions. OPTION_CLOSEST takes the frame nearest the timestamp, not only a
                    // sync frame.
                    decodeFrame = mmr.getScaledFrameAtTime(coverFrameUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
                } else {
                    decodeFrame = mmr.getFrameAtTime(coverFrameUs, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                if (decodeFrame != null) {
                    // files ending with the signature keep only the upper half of the frame
                    if (hasMp4Header(sourcePath)) {
                        decodeFrame = Bitmap.createBitmap(decodeFrame, 0, 0, decodeFrame.getWidth(), decodeFrame.getHeight() / 2);
                    }
                    if (decodeFrame != null) {
                        // Stored under the fixed key -2147483648L for the path rather than under
                        // coverFrameUs.
                        ClipDataUtil.putBitmapFromCache(decodeFrame, sourcePath, -2147483648L);
                    }
                } else {
                    // The retry count and lastCoverFrame belong to the handler thread, so the retry
                    // goes back to it.
                    post(() -> {
                        // Starting from 0, this allows three retries after the first failure, four
                        // attempts in all. Removing the entry first keeps the duplicate check from
                        // blocking the retry.
                        if (retryCount < 3) {
                            retryCount++;
                            lastCoverFrame.remove(sourcePath);
                            extractFrame(coverFrameUs, sourcePath);
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error(TAG, Log.getStackTraceString(e));
                // No automatic retry happens here; dropping the entry only lets a later request
                // decode again.
                post(() -> lastCoverFrame.remove(sourcePath));
            } finally {
                // release() is declared to throw IOException, so it is caught to keep the finally
                // block from failing.
                try { mmr.release(); } catch (java.io.IOException ignored) { }
            }
        });
    }

    public final FrameCache getCache(String path) {
        FrameCache sourceCache = sourceCaches.get(path);
        if (sourceCache == null) {
            // Created lazily on the first request for a path, with 2 and the path as arguments.
            sourceCache = new FrameCache(2, path);
            sourceCaches.put(path, sourceCache);
        }
        return sourceCache;
    }

    public final boolean removeFinishedTasks() {
        // Keys are collected first and removed afterwards, because removing from tasksByKey while
        // iterating its entrySet would throw ConcurrentModificationException.
        ArrayList<String> removeTasks = new ArrayList<>(tasksByKey.size());
        for (Map.Entry<String, FrameQueryTask> entry : tasksByKey.entrySet()) {
            // Uses a 15 s idle threshold. A task with no workers returns false and is dropped even
            // if frames remain queued.
            if (!entry.getValue().removeIdleWorkers(15)) {
                removeTasks.add(entry.getKey());
            }
        }
        for (String item : removeTasks) {
            tasksByKey.remove(item);
        }
        return tasksByKey.isEmpty();
    }

    public final boolean hasMp4Header(String file) {
        RandomAccessFile randomFile = null;
        boolean result = false;
        try {
            randomFile = new RandomAccessFile(file, "r");
            // For a file shorter than eight bytes, the seek offset is negative and throws
            // IOException, so the result is false. A missing file ends the same way.
            randomFile.seek(randomFile.length() - headerSignature.length);
            byte[] bytes = new byte[headerSignature.length];
            randomFile.read(bytes);
            if (Arrays.equals(headerSignature, bytes)) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
