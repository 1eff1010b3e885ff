/*
 * A job carries its constructor arguments and its outcome in plain arrays, read through
 * bounds-checked getters, so a bad index gives null or false rather than an exception. The queued
 * flag decides whether execute() enqueues the job or runs its work; toRunnable sets it before the
 * Task wrapper reaches an executor. success and results are volatile because the worker writes
 * them and the main thread reads them. Interim results travel in separate Result slot objects,
 * which are posted, not stored.
 */
package e.n.b.task;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.Executor;

/**
 * A background job with a typed callback C. start()/execute() queue it on TaskExecutor's pool
 * (ordered by priority, then enqueue time). On the worker thread the job runs its background
 * hook, stores its outcome with setResult(success, results...), and the executor then posts it to
 * the main thread, where the callback hook gets the callback. publishResult(...) sends an
 * interim result to deliverResult(callback, result) on the main thread while the job still runs.
 * The subclasses name their hooks differently: each background name calls the next one
 * (doInBackground, doWork, runTask, onExecute, doJob, dispatch, run) and each callback name calls
 * the next one (onCallback, notifyListener, deliverResult, notifyResult, deliver, onResult,
 * onPostExecute, setCallback), so the one a subclass overrides is the one that runs.
 */
public abstract class BaseJob<C> {
    /**
     * Created on the main looper once for the class, so publishResult can post from any thread to
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Listener handed to a running job through its Task (see Task.dispatch). */
    public interface Listener {
    }

    /** Interim result slots. */
    public static class Result {
        /**
         * SparseArray keys by int without boxing, and an unset index reads back as null.
         */
        private final SparseArray<Object> values = new SparseArray<>();

        public void put(int index, Object value) {
            values.put(index, value);
        }

        public Object get(int index) {
            return values.get(index);
        }
    }

    public static class JobResult extends Result {
    }

    private C callback;
    private final int type;
    private final Object[] args;
    private final boolean flag;
    /**
     * Written by toRunnable on the enqueuing thread and read by execute() on the worker; volatile
     * makes the written value visible there.
     */
    private volatile boolean queued;
    private volatile boolean success;
    private volatile Object[] results;
    private Task task;
    private Listener listener;

    public BaseJob(C callback, int type, Object... args) {
        this(callback, false, type, args);
    }

    /** flag is kept for the subclass; the base does not read it. */
    public BaseJob(C callback, boolean flag, int type, Object... args) {
        this.callback = callback;
        this.flag = flag;
        this.type = type;
        this.args = args;
    }

    public static JobResult obtainResult() {
        return new JobResult();
    }

    /** Wraps the job so another executor can run it; running it runs the background part. */
    public static Runnable toRunnable(BaseJob<?> job) {
        // Setting queued first means the later execute() on the worker runs the work instead of
        // calling start() again.
        job.queued = true;
        return Task.obtain(job);
    }

    /** Queues the job on the shared TaskExecutor pool. */
    public void start() {
        Executor executor = TaskExecutor.getDefaultExecutor();
        executor.execute(toRunnable(this));
    }

    /** Not yet queued: same as start(). On the worker (from Task.run): runs the background part. */
    public void execute() {
        // Example: calling execute() on a new job goes to start(), and toRunnable sets queued.
        // When the Task then calls execute() on a worker, this check fails and doInBackground()
        // runs.
        if (!queued) {
            start();
            return;
        }
        doInBackground();
    }

    // background hooks
    public void doInBackground() { doWork(); }
    public void doWork() { runTask(); }
    public void runTask() { onExecute(); }
    public void onExecute() { doJob(); }
    public void doJob() { dispatch(); }
    public void dispatch() { run(); }
    public void run() { }

    /** Main thread, after the background part: hands the callback to the callback hooks. */
    public final void notifyCallback() {
        // Being final, this entry point always runs, and subclasses change delivery only by
        // overriding a hook.
        onCallback(callback);
    }

    // callback hooks
    public void onCallback(C c) { notifyListener(c); }
    public void notifyListener(C c) { deliverResult(c); }
    public void deliverResult(C c) { notifyResult(c); }
    public void notifyResult(C c) { deliver(c); }
    public void deliver(C c) { onResult(c); }
    public void onResult(C c) { onPostExecute(c); }
    public void onPostExecute(C c) { setCallback(c); }
    /**
     * The chain ends by storing the callback back into the job, so a job that overrides no
     * callback hook simply keeps its callback.
     */
    public void setCallback(C c) { callback = c; }

    /** Posts an interim result to deliverResult(callback, result) on the main thread. */
    public void publishResult(Result result) {
        // The lambda reads the callback field when the posted runnable runs, not when it is
        // posted.
        MAIN.post(() -> deliverResult(callback, result));
    }

    public void deliverResult(C c, Result result) {
        // Only JobResult instances reach the typed overload; a plain Result is dropped unless a
        // subclass overrides this method.
        if (result instanceof JobResult) deliverResult(c, (JobResult) result);
    }

    public void deliverResult(C c, JobResult result) {
    }

    public void setResult(boolean success, Object... results) {
        this.success = success;
        // Written on the worker before the executor posts the job; both fields are volatile, so
        // the main thread sees them.
        this.results = results;
    }

    public Object getResult(int index) {
        Object[] r = results;
        // The array is read once into a local, so a concurrent setResult cannot swap it between
        // the bounds check and the read. With results of length 2, getResult(2) and getResult(-1)
        // both return null.
        return r != null && index >= 0 && index < r.length ? r[index] : null;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isCached() {
        return success;
    }

    public boolean isFromCache() {
        return success;
    }

    public Object getArg(int index) {
        return args != null && index >= 0 && index < args.length ? args[index] : null;
    }

    public Object getParam(int index) {
        return getArg(index);
    }

    public boolean getBoolean(int index) {
        Object v = getArg(index);
        // Anything other than a Boolean true, including null or an index out of range, gives
        // false.
        return v instanceof Boolean && (Boolean) v;
    }

    public int getType() { return type; }
    public int getWhat() { return type; }
    public int getCmd() { return type; }
    public int getTaskType() { return type; }
    public int getJobType() { return type; }

    public int getPriority() {
        // Subclasses override this to change their place in the queue; jobs that share a priority
        // run in enqueue order.
        return 0;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
