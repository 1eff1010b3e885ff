package e.n.b.task;

import java.util.ArrayList;

/**
 * Pooled Runnable wrapping a BaseJob. Instances are reused after recycle, so keep no reference
 * once the executor is done with one.
 */
public class Task implements Runnable, Comparable<Task> {
    public static final ArrayList<Task> POOL = new ArrayList<>();

    public static Task obtain(BaseJob job) {
        Task task;
        synchronized (POOL) {
            task = POOL.isEmpty() ? new Task() : POOL.remove(0);
        }
        task.setCallback(job);
        task.enqueueTime = System.nanoTime();
        return task;
    }
    public BaseJob callback;
    public long enqueueTime = 0L;

    public TaskExecutor executor;

    public Task() {
    }

    /**
     * Called from beforeExecute on the worker thread. It sets enqueueTime and lets the job see
     * this Task.
     */
    public final void attach(TaskExecutor executor) {
        this.executor = executor;
        this.enqueueTime = System.currentTimeMillis();
        this.callback.setTask(this);
    }

    @Override
    public final void run() {
        callback.execute();
    }

    /**
     * The callback is posted before the fields are cleared. Reversing the order would pass a null
     * job to the executor.
     */
    public final void recycle() {
        this.enqueueTime = 0L;
        this.callback.setTask((Task) null);
        if (this.executor != null) {
            this.executor.execute(this.callback);
        }
        this.executor = null;
        this.callback = null;
        synchronized (POOL) {
            POOL.add(this);
        }
    }

    public final void setCallback(BaseJob job) {
        this.callback = job;
    }

    @Override
    public int compareTo(Task task) {
        int priority = this.callback.getPriority();
        int priority2 = task.callback.getPriority();
        if (priority == priority2) {
            long j = this.enqueueTime;
            long j2 = task.enqueueTime;
            if (j != j2) {
                return j > j2 ? 1 : -1;
            }
            return 0;
        }
        return priority > priority2 ? 1 : -1;
    }

    /**
     * Does nothing unless attached, which is only while the Task runs on a TaskExecutor.
     */
    public void dispatch(BaseJob.Listener listener) {
        if (this.executor != null) {
            this.executor.execute(callback,listener);
        }
    }
}
