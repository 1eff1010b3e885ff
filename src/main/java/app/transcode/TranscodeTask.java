/*
 * Worker Runnable that takes queued media items one at a time and scales each image to at most
 * 1920 into a temporary file in the compression directory. It then renames that file to the item's
 * final name and reports the outcome to the listener. The loop ends when the thread is interrupted
 * through stop() or an exception is thrown. On exit it empties the queue, deletes leftover temp
 * files and calls onQueueEmpty once. All listener calls happen on the worker thread.
 */
package app.transcode;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.config.StorageDirs;
import app.util2.BitmapUtils;
import app.util2.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 图片压缩任务
 */
public class TranscodeTask implements Runnable {

    public interface TranscodeListener {
        void onQueueEmpty();

        void onTranscoded(boolean isSuc, String oldPath, String newPath);
    }


    /**
     * Created with the task, with capacity 50. Once 50 items are waiting, put() blocks the
     * enqueuing caller.
     */
    public ArrayBlockingQueue<MediaResourceInfo> queue = new ArrayBlockingQueue<>(50);

    /**
     * Captured when run starts so stop can interrupt it; calling stop before run has begun does
     * nothing.
     */
    public Thread thread;

    /**
     * Set false just before each blocking take and true again after scaling, so it reads false
     * while the worker waits or scales.
     */
    public boolean running = true;

    public TranscodeListener listener;

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public final void notifyQueueEmpty() {
        if (null != listener) {
            listener.onQueueEmpty();
        }
    }

    /**
     * 删除缓存目录中以临时前缀命名的压缩文件
     */
    public final void clearTempFiles() {
        // Temp files are named with the "temp_cache" prefix followed by the item name, which is
        // what the filter below matches.
        File compressDir = StorageDirs.compressDir();
        if (compressDir == null) {
            return;
        }
        if (!compressDir.isDirectory()) {
            return;
        }

        File[] files = compressDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("temp_cache");
            }
        });
        for (File f : files) {
            FileUtils.deleteQuietly(f);
        }
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        thread.setName("BitmapTranscodeTask");

        try {
            // take blocks until an item arrives. Interrupting the thread makes it throw, which
            // leaves the loop through the catch.
            while (running && !thread.isInterrupted()) {
                running = false;
                MediaResourceInfo info = queue.take();
                String oldPath = info.path;
                // The prefix lets clearTempFiles find partial outputs. For an item named "a.jpg",
                // the temp name is "temp_cachea.jpg".
                String tempPath = StorageDirs.compressedImagePath("temp_cache" + info.name);
                String newPath = StorageDirs.compressedImagePath(info.name);
                boolean isSuc = BitmapUtils.scaleImageFile(oldPath, tempPath, 1920);
                running = true;
                // The rename runs whatever isSuc is, and its boolean result is not used, so the
                // listener gets newPath either way.
                new File(tempPath).renameTo(new File(newPath));
                notifyTranscoded(isSuc, oldPath, newPath);
            }
        } catch (Exception e) {
            if (null != queue) {
                queue.clear();
            }
        } finally {
            // Items still waiting are discarded here without any onTranscoded report.
            if (null != queue) {
                queue.clear();
            }
            clearTempFiles();
            // 任务执行结束
            notifyQueueEmpty();
        }
    }

    /**
     * put blocks while 50 items are waiting. If the calling thread is interrupted, the item is
     * dropped and the stack trace is printed.
     */
    public void enqueue(MediaResourceInfo item) {
        if (null == queue) {
            queue = new ArrayBlockingQueue<>(50);
        }
        try {
            queue.put(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (null != thread) {
            thread.interrupt();
        }
    }


    public final void notifyTranscoded(boolean isSuc, String oldPath, String newPath) {
        if (null != listener) {
            listener.onTranscoded(isSuc, oldPath, newPath);
        }
    }
}
