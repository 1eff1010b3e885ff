/*
 * Pooled Runnable that wraps a BaseJob so it can sit in a priority queue. obtain takes a Task from
 * the shared pool or makes one. The executor attaches it before running and recycles it
 * afterwards, which returns it to the pool. compareTo orders by job priority, then by enqueue
 * time.
 */
package e.n.b.task;

import java.util.ArrayList;

public class Task implements Runnable, Comparable<Task> {
    public static final ArrayList<Task> POOL = new ArrayList<>();

    public static Task obtain(BaseJob job) {
        Task task;
        synchronized (POOL) {
            // Reuses a pooled instance when one exists; the lock guards the list shared across
            // threads.
            task = POOL.isEmpty() ? new Task() : POOL.remove(0);
        }
        task.setJob(job);
        task.enqueueTime = System.nanoTime();
        return task;
    }
    public BaseJob job;
    public long enqueueTime = 0L;

    public TaskExecutor executor;

    public Task() {
    }

    public final void attach(TaskExecutor executor) {
        this.executor = executor;
        this.enqueueTime = System.currentTimeMillis();
        this.job.setTask(this);
    }

    @Override
    public final void run() {
        job.execute();
    }

    /**
     * Must run after the job finishes; it hands the job to the executor for callback delivery
     * before clearing the references and pooling this Task.
     */
    public final void recycle() {
        this.enqueueTime = 0L;
        this.job.setTask(null);
        if (this.executor != null) {
            this.executor.execute(this.job);
        }
        this.executor = null;
        this.job = null;
        synchronized (POOL) {
            POOL.add(this);
        }
    }

    public final void setJob(BaseJob job) {
        this.job = job;
    }

    @Override
    public int compareTo(Task task) {
        // A lower value sorts first: priorities 1 and 5 put the job with 1 at the queue head. With
        // equal priorities, the earlier enqueueTime goes first.
        int priority = this.job.getPriority();
        int otherPriority = task.job.getPriority();
        if (priority == otherPriority) {
            long time = this.enqueueTime;
            long otherTime = task.enqueueTime;
            if (time != otherTime) {
                return time > otherTime ? 1 : -1;
            }
            return 0;
        }
        return priority > otherPriority ? 1 : -1;
    }

    /**
     * Does nothing unless the task is attached, that is, between attach and recycle.
     */
    public void dispatch(BaseJob.Listener listener) {
        if (this.executor != null) {
            this.executor.execute(job,listener);
        }
    }
}
