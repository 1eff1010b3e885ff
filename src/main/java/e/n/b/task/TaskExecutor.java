/*
 * Thread pool whose workers take Tasks from a priority queue, plus a main-thread Handler that
 * hands job results back. beforeExecute attaches each Task to this executor. afterExecute recycles
 * it, which routes the job through execute(BaseJob) to the main looper. execute with a listener
 * does the same with another message code. TaskHolder objects carry the job and listener inside
 * each Message and are pooled in sPool, returning there after delivery.
 */
package e.n.b.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor extends ThreadPoolExecutor implements Handler.Callback {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 CPUs gives min(7, 4) = 4, then max(2, 4) = 4; 2 CPUs gives min(1, 4) = 1, raised
     * to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Example: 8 CPUs gives 17.
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Job #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * PriorityBlockingQueue is unbounded and 128 is only its starting capacity, so offers never
     * fail and ThreadPoolExecutor never grows past the core size. Queued items must be mutually
     * Comparable, as Task is.
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue = new PriorityBlockingQueue<>(128);
    private static final BlockingQueue<Runnable> sFastPoolWorkQueue = new PriorityBlockingQueue<>(128);
    public static Executor sExecutor;
    public static final ArrayList<TaskHolder> sPool = new ArrayList<>();
    /**
     * Messages are handled on the main thread, so job callbacks and listener setup run there.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public static Executor getDefaultExecutor() {
        // Created on first use; with core thread timeout on, idle threads end after 30 seconds and
        // the pool can shrink to none.
        if (sExecutor == null) {
            TaskExecutor executor = new TaskExecutor(
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    30L,
                    TimeUnit.SECONDS,
                    sPoolWorkQueue,
                    sThreadFactory
            );
            executor.allowCoreThreadTimeOut(true);
            sExecutor = executor;
        }
        return sExecutor;
    }

    public static Executor newExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory,
            boolean allowCoreTimeOut
    ) {
        TaskExecutor executor = new TaskExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory
        );
        executor.allowCoreThreadTimeOut(allowCoreTimeOut);
        return executor;
    }

    public static TaskHolder obtainHolder() {
        synchronized (sPool) {
            // Takes from the end so removal does not shift the list.
            return sPool.isEmpty() ? new TaskHolder(): sPool.remove(sPool.size() - 1);
        }
    }
    @Override
    public void afterExecute(Runnable r, Throwable t) {
            // Runs on the worker thread; recycle posts the callback to the main thread rather than
            // calling it here.
            super.afterExecute(r, t);
            if (r instanceof Task) {
                ((Task) r).recycle();
            }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Attaching before the run lets the job reach its Task, and through it this executor,
        // while it executes.
        if (r instanceof Task) {
            ((Task) r).attach(this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 100 comes from execute(job), 101 from execute(job, listener); other codes are ignored
        // but still reported as handled.
        switch (msg.what){
            case 100: deliverCallback(msg);break;
            case 101: deliverWithListener(msg);break;
        }
        return true;
    }

    public final void deliverWithListener(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof TaskHolder) {
            TaskHolder holder = (TaskHolder) obj;
            BaseJob job = TaskHolder.getJob(holder);
            BaseJob.Listener listener = TaskHolder.getListener(holder);
            job.setListener(listener);
            // The holder is cleared before pooling so it does not keep the job or listener
            // reachable.
            TaskHolder.recycle(holder);
            synchronized (sPool) {
                sPool.add(holder);
            }
        }
    }

    public final void deliverCallback(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof TaskHolder) {
            TaskHolder holder = (TaskHolder) obj;
            BaseJob job = TaskHolder.getJob(holder);
            job.notifyCallback();
            TaskHolder.recycle(holder);
            synchronized (sPool) {
                sPool.add(holder);
            }
        }
    }

    /**
     * Callable from any thread; the callback runs later, when the main looper handles the message.
     */
    public void execute(BaseJob job) {
        TaskHolder holder = obtainHolder();
        TaskHolder.setJob(holder,job);
        Message msg = handler.obtainMessage(100, holder);
        msg.sendToTarget();
    }
    public void execute(BaseJob job, BaseJob.Listener listener) {
        TaskHolder holder = obtainHolder();
        TaskHolder.setJob(holder,job);
        TaskHolder.setListener(holder,listener);
        Message msg = handler.obtainMessage(101, holder);
        msg.sendToTarget();
    }

    /**
     * Carries a job and an optional listener through a Message; the static methods delegate to the
     * instance methods.
     */
    public static class TaskHolder {
        public BaseJob job;
        public BaseJob.Listener listener;
        public static BaseJob getJob(TaskHolder holder) {
            return holder.getJob();
        }
        public static void recycle(TaskHolder holder) {
            holder.clear();
        }
        public static BaseJob.Listener getListener(TaskHolder holder){
            return holder.getListener();
        }
        public static void setJob(TaskHolder holder, BaseJob job){
            holder.setJob(job);
        }
        public static void setListener(TaskHolder holder, BaseJob.Listener listener) {
            holder.setListener(listener);
        }

        public final BaseJob getJob() {
            return job;
        }

        public final BaseJob.Listener getListener() {
            return listener;
        }

        public final void setJob(BaseJob job) {
            this.job = job;
        }

        public final void setListener(BaseJob.Listener listener) {
            this.listener = listener;
        }

        public final void clear() {
            this.job = null;
            this.listener = null;
        }
    }
}
