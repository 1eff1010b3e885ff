/*
 * Queues media items for image downscaling on a background TranscodeTask and passes each result to
 * a TranscodeCallback on the main thread. enqueue lazily creates a main-looper Handler, then
 * starts one TranscodeTask on the shared executor if none is running. The worker reports through
 * onTranscoded and onQueueEmpty on its own thread, and these post messages 0 and 1 to that
 * Handler. The Handler lowers pendingCount, reports each item and stops the task once the count
 * reaches zero. release drops undelivered messages and interrupts the worker.
 */
package app.transcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.core.AppContext;
import app.util2.BitmapUtils;

/**
 * 图片压缩功能管理
 */
public class TranscodeManager implements TranscodeTask.TranscodeListener {

    /**
     * onItemTranscoded and onIdle are called from the main-looper Handler, while onItemStarted is
     * called on whatever thread calls enqueue. This manager always reports the type as TYPE_IMAGE.
     */
    public interface TranscodeCallback {
        /**
         * 单个文件压缩完成
         *
         * @param pendingCount 待压缩文件数量
         * @param type         待压缩的文件类型
         * @param isSuc        压缩是否成功
         * @param oldPath      压缩前文件路径
         * @param newPath      压缩完成后文件路径
         */
        void onItemTranscoded(int pendingCount, int type, boolean isSuc, String oldPath, String newPath);

        /**
         * 队列已空闲
         *
         * @param isTranscoded 是否有执行压缩处理
         */
        void onIdle(boolean isTranscoded);

        /**
         * 待压缩的文件被入列执行
         *
         * @param type 即将压缩的文件类型
         * @param oldPath 待压缩的文件路径
         */
        void onItemStarted(int type, String oldPath);
    }

    /**
     * Raised on each enqueue and lowered on the main thread per finished item. It is reset to 0
     * when a new task starts or the worker reports it has ended while no new task is running.
     */
    public int pendingCount;

    /**
     * The one worker currently accepting items, or null when none is running. The Handler sets it
     * to null once pendingCount drops to zero, and release does the same.
     */
    public TranscodeTask task;

    /**
     * Stays null until ensureHandler runs; while it is null, results from the worker are dropped.
     */
    public Handler handler;

    public TranscodeCallback callback;

    /**
     * Returns true only for an image with a non-empty path that BitmapUtils.isImageOversized
     * judges larger than 1920 by 1920. Any other type or an empty path gives false without
     * touching the file.
     */
    public boolean processFile(int type, String path) {
        if (type == MediaResourceInfo.TYPE_IMAGE && !TextUtils.isEmpty(path)) {
            return BitmapUtils.isImageOversized(path, 1920, 1920);
        }

        return false;
    }

    public void enqueue(MediaResourceInfo item) {
        if (null == item) {
            return;
        }
        // The Handler must exist before a worker starts, or the worker's first results would have
        // nowhere to be posted.
        ensureHandler();
        // Only one worker runs at a time, and a fresh worker starts its count from zero.
        if (null == task) {
            pendingCount = 0;
            task = new TranscodeTask();
            task.setListener(this);
            AppContext.getInstance().getExecutor().execute(task);
        }
        // The count is raised before the item is handed over, and task.enqueue blocks the caller
        // if 50 items are already waiting.
        pendingCount++;
        task.enqueue(item);

        // Fires only when this item makes the count 1, meaning it is the first item since the
        // queue drained. Enqueuing three items back to back fires it once, for the first.
        if (null != callback && pendingCount == 1) {
            callback.onItemStarted(MediaResourceInfo.TYPE_IMAGE, item.path);
        }
    }

    /**
     * Clearing the Handler's messages means no queued result or idle report reaches the callback
     * after release.
     */
    public void release() {
        pendingCount = 0;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != task) {
            task.stop();
            task = null;
        }
    }

    /**
     * Runs on the worker thread. It packs the result into a Bundle as message 0 so that
     * pendingCount and the callback are touched only on the main thread.
     */
    @Override
    public void onTranscoded(boolean isSuc, String oldPath, String newPath) {
        if (null == handler) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("old_path", oldPath);
        data.putString("new_path", newPath);
        data.putBoolean("is_suc", isSuc);

        Message msg = Message.obtain();
        msg.what = 0;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Message 1 tells the main thread that the worker's run loop has ended.
     */
    @Override
    public void onQueueEmpty() {
        if (null != handler) {
            handler.sendEmptyMessage(1);
        }
    }

    public void setCallback(TranscodeCallback callback) {
        this.callback = callback;
    }


    public final void ensureHandler() {
        if (null != handler) {
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // For example, three enqueued items give a count of 3. After the third
                        // result the count reaches 0, and the task is stopped and cleared, so the
                        // next enqueue starts a new worker.
                        pendingCount--;
                        if (null != callback) {
                            callback.onItemTranscoded(pendingCount, MediaResourceInfo.TYPE_IMAGE,
                                    msg.getData().getBoolean("is_suc"), msg.getData().getString("old_path"), msg.getData().getString("new_path"));
                        }
                        if (pendingCount <= 0) {
                            task.stop();
                            task = null;
                        }
                        break;
                    case 1:
                        // If a new worker was started after this one ended, its count is kept;
                        // otherwise the count is reset. onIdle is always reported with true.
                        if (null == task) {
                            pendingCount = 0;
                        }
                        if (null != callback) {
                            callback.onIdle(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
