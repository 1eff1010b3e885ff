/*
 * Runs work on one background thread that owns a Looper. start spawns the thread, and run prepares
 * the Looper, publishes the ExecutorHandler under this object's monitor and wakes waiters;
 * getHandler blocks callers until that has happened. execute queues commands in mRunnables and
 * posts MSG_RUN so that the thread drains the queue, while enqueueEvent posts directly to the
 * handler and syncCall waits for the result. stop queues MSG_STOP, which quits the Looper, and
 * then joins the thread. start must be called before any execute or enqueue call.
 */
package com.cydalin.mid.undo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AsyncExecutorService implements IExecutorService, Runnable {
    public static final boolean DEBUG = true;
    public static final String TAG = "MID-AsyncService";

    public static final int MSG_STOP = 1;
    public static final int MSG_RUN = 2;

    /**
     * Both fields are volatile because start sets them on the caller's thread and onThreadStopped
     * clears them on the worker thread.
     */
    public volatile boolean mStarted = false;
    public volatile Thread mThread;

    public LinkedList<Runnable> mRunnables;
    public Looper mLooper;
    public ExecutorHandler mHandler;

    public AsyncExecutorService() {
        mRunnables = new LinkedList<>();
    }

    @Override
    public void execute(Runnable command) {
        // The lock is needed because runPendingTasks drains this list on the worker thread.
        synchronized (mRunnables) {
            mRunnables.add(command);
        }
        // One MSG_RUN is sent per command. Because one drain empties the whole list, later MSG_RUN
        // messages may find nothing left to run.
        getHandler().sendEmptyMessage(MSG_RUN);
    }

    @Override
    public synchronized void start() {
        if (mStarted) {
            throw new IllegalStateException("MediaEncoderTask has already been started");
        }
        mThread = new Thread(this, TAG);
        mThread.start();
        // A second start throws until onThreadStopped resets this flag after the Looper has
        // exited.
        mStarted = true;
    }

    @Override
    public synchronized void stop() {
        if (mStarted) {
            // MSG_STOP is queued behind earlier messages, so work already posted still runs before
            // quitSafely ends the loop. join then waits for run to return.
            mHandler.sendEmptyMessage(MSG_STOP);
            try {
                mThread.join();
            } catch (final InterruptedException ignore) {}
        }
    }

    @Override
    public void run() {
        onThreadStarted();
        Looper.prepare();
        // The handler is published under this monitor, and notifyAll wakes any thread blocked in
        // getHandler.
        synchronized (this) {
            mLooper = Looper.myLooper();
            mHandler = new ExecutorHandler(mLooper);
            notifyAll();
        }
        Looper.loop();
        // Clearing mThread and mStarted here lets start be called again later.
        onThreadStopped();
    }

    /**
     * Tasks run on the worker thread while it holds the list lock, so callers of execute block
     * until the drain ends. A command that a running task adds is drained in the same loop.
     */
    public void runPendingTasks() {
        synchronized (mRunnables) {
            while (!mRunnables.isEmpty()) {
                mRunnables.removeFirst().run();
            }
        }
    }

    /**
     * The callable runs on the worker thread, and any exception it throws reaches the caller as an
     * ExecutionException. This must not be called from the worker thread, because get would wait
     * for a task that thread can never reach.
     */
    public <T> T syncCall(Callable<T> callable) throws InterruptedException, ExecutionException {
        final FutureTask<T> task = new FutureTask<T>(callable);
        enqueueEvent(task, true);
        return task.get();
    }

    public <T> T enqueueAndGet(FutureTask<T> task) throws InterruptedException, ExecutionException {
        enqueueEvent(task, true);
        return task.get();
    }


    public void enqueueEvent(Runnable event) {
        enqueueEvent(event, false);
    }

    private void onThreadStarted() {}

    private void onThreadStopped() {
        mThread = null;
        mStarted = false;
    }

    private ExecutorHandler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                // The loop waits until run publishes mHandler. It returns null without waiting if
                // the thread was never started or has already stopped.
                for (; isAlive() && (mHandler == null); ) {
                    try {
                        wait();
                    } catch (final InterruptedException ignore) {}
                }
            }
        }
        return mHandler;
    }

    private void handleStop() {
        mHandler.getLooper().quitSafely();
    }

    private boolean isAlive() {
        return mThread != null;
    }

    private void enqueueEvent(Runnable event, boolean isSync) {
        if (!mStarted) {
            throw new IllegalStateException("EncoderThread is NOT started when enqueueEvent");
        }
        if (mThread == null) {
            throw new IllegalStateException("EncoderThread is stopped when enqueueEvent");
        }
        final Handler handler = getHandler();
        // The handler is null only when no worker is alive. In that case an async event is dropped
        // silently, while a sync one throws.
        if (handler != null) {
            handler.post(event);
        } else if (isSync) {
            throw new IllegalStateException("EncoderThread is stopped and the handler is null when enqueueEvent");
        }
    }

    public class ExecutorHandler extends Handler {
        public ExecutorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    handleStop();
                    break;
                case MSG_RUN:
                    runPendingTasks();
                    break;
                default:
                    break;
            }
        }
    }
}
