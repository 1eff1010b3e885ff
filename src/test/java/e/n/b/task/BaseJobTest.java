/*
 * Exercises BaseJob and its task queue under Robolectric. A job's background work must run off the
 * main thread, and its result must reach the callback on the main thread. An interim result
 * published from run() must arrive before the final one, and two tasks of equal priority must
 * compare by enqueue time. With every core thread held busy, jobs started afterwards must run in
 * the order they were started. waitFor drives the main looper so the posted deliveries actually
 * happen.
 */
package e.n.b.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseJobTest {

    interface Callback {
        void onDone(boolean success, String value, Thread workThread);
    }

    /** Like GifDetailJob: background in doInBackground, delivery in deliverResult(callback). */
    static class EchoJob extends BaseJob<Callback> {
        /**
         * Written on the worker thread and read during delivery on the main thread; volatile makes
         * that write visible there.
         */
        volatile Thread worker;

        EchoJob(Callback cb, int type, Object... args) {
            super(cb, type, args);
        }

        @Override
        public void doInBackground() {
            worker = Thread.currentThread();
            // The result value is the type and first argument joined by a colon, e.g. type 7 and
            // argument "x" give "7:x".
            setResult(true, getType() + ":" + getArg(0));
        }

        @Override
        public void deliverResult(Callback callback) {
            super.deliverResult(callback);
            callback.onDone(isSuccess(), (String) getResult(0), worker);
        }
    }

    /** Like LoadTask: background in run(), an interim result, final delivery in deliver(callback). */
    static class TwoStepJob extends BaseJob<List<String>> {
        TwoStepJob(List<String> out) {
            super(out, 0);
        }

        @Override
        public void run() {
            // A pooled Result is published before the final setResult. The test expects the base
            // class to pass it to deliverResult(out, result), so "cached" lands in the list ahead
            // of "loaded".
            Result interim = BaseJob.obtainResult();
            interim.put(0, "cached");
            publishResult(interim);
            setResult(true, "loaded");
        }

        @Override
        public void deliverResult(List<String> out, Result result) {
            out.add((String) result.get(0));
        }

        @Override
        public void deliver(List<String> out) {
            super.deliver(out);
            out.add((String) getResult(0));
        }
    }

    /**
     * Polls up to 500 times at 10 ms (about 5 s), idling the main looper each round so deliveries
     * posted there run. On timeout it returns quietly, and the caller's asserts report the
     * failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void executeQueuesTheJobAndHandsTheResultToTheCallbackOnTheMainThread() throws Exception {
        List<Object[]> calls = new ArrayList<>();
        EchoJob job = new EchoJob((ok, value, worker) -> calls.add(new Object[]{ok, value, worker, Thread.currentThread()}), 7, "x");
        job.execute();
        waitFor(() -> !calls.isEmpty());

        assertEquals(1, calls.size());
        assertEquals(true, calls.get(0)[0]);
        assertEquals("7:x", calls.get(0)[1]);
        assertNotSame(Looper.getMainLooper().getThread(), calls.get(0)[2]);
        assertSame(Looper.getMainLooper().getThread(), calls.get(0)[3]);
    }

    @Test
    public void interimResultArrivesBeforeTheFinalOne() throws Exception {
        List<String> out = new ArrayList<>();
        new TwoStepJob(out).start();
        waitFor(() -> out.size() >= 2);
        assertEquals(List.of("cached", "loaded"), out);
    }

    @Test
    public void queuedTasksRunInEnqueueOrderAtEqualPriority() {
        // Null callbacks are enough because these tasks are only compared, never run.
        EchoJob first = new EchoJob(null, 1);
        EchoJob second = new EchoJob(null, 2);
        Task a = Task.obtain(first);
        // Enqueue times are set by hand so the comparison depends on them alone; the earlier one
        // (100) must sort first.
        a.enqueueTime = 100;
        Task b = Task.obtain(second);
        b.enqueueTime = 200;
        assertTrue(a.compareTo(b) < 0);
        assertTrue(b.compareTo(a) > 0);
    }

    @Test
    public void jobsStartedTogetherRunInStartOrderOnceTheyHadToWait() throws Exception {
        // One blocking job occupies each core thread. busy counts them in, the first job waits on
        // one, and all the others wait on rest.
        CountDownLatch busy = new CountDownLatch(TaskExecutor.CORE_POOL_SIZE);
        CountDownLatch one = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        for (int i = 0; i < TaskExecutor.CORE_POOL_SIZE; i++) {
            CountDownLatch gate = i == 0 ? one : rest;
            new BaseJob<Void>(null, 0) {
                @Override
                public void run() {
                    busy.countDown();
                    try { gate.await(); } catch (InterruptedException ignored) { }
                }
            }.start();
        }
        // Once every core thread is blocked, the five jobs started next can only wait in the
        // queue.
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 5; i++) {
            int n = i;
            new BaseJob<Void>(null, 0) {
                @Override
                public void run() { order.add(n); }
            }.start();
        }
        // Releasing only the first blocker frees a single thread, which then takes the queued jobs
        // one at a time, so the recorded order is the queue's order.
        one.countDown();
        waitFor(() -> order.size() == 5);
        // The other blockers are released only after the wait, so no second thread drains the
        // queue; releasing them also keeps their threads from staying parked after the test.
        rest.countDown();
        assertEquals(List.of(0, 1, 2, 3, 4), order);
    }
}
