/*
 * Wraps an input future together with a scheduled timeout task. withTimeout builds it, schedules a
 * TimeoutTrigger on the given scheduler and registers that trigger on the input. When this future
 * completes, afterDone passes cancellation on to the input, cancels the scheduled task and drops
 * both references.
 */
package ads.async.futures;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TimeoutFuture<V> extends FluentFutureBase<V> {

    public ChainableFuture<V>
            inputFuture;

    public TimeoutFuture(ChainableFuture<V> input) {
        Checks.checkNotNull(input);
        this.inputFuture = input;
    }

    public ScheduledFuture<?> timeoutTask;


    /**
     * Clearing both fields lets the input and the scheduled task be collected, and it makes
     * pendingToString return null from then on. Passing false means a trigger that is already
     * running is not interrupted.
     */
    @Override
    public final void afterDone() {
        propagateCancellationTo((Future) this.inputFuture);
        Future future = this.timeoutTask;
        if (future != null) {
            future.cancel( false);
        }

        this.inputFuture = null;
        this.timeoutTask = null;
    }

    @Override
    public final String pendingToString() {
        // The fields are copied to locals so each is read only once, even if afterDone clears them
        // meanwhile.
        ChainableFuture<V> inputFuture = this.inputFuture;
        ScheduledFuture<?> timeoutTask = this.timeoutTask;
        if (inputFuture != null) {
                String sd = String.valueOf(inputFuture);
                // The capacity of 14 covers the 13 characters of the opening text plus the closing
                // bracket, on top of the input's own text.
                StringBuilder sb = new StringBuilder(14 + sd.length());
                String inputrep = sb.append("inputFuture=[").append(sd).append("]").toString();

            if (timeoutTask != null) {
                long delay = timeoutTask.getDelay(TimeUnit.MILLISECONDS);
                // The remaining delay is shown only while it is positive; an elapsed timeout
                // leaves only the inputFuture part.
                if (delay > 0) {
                    StringBuilder sb2 = new StringBuilder(inputrep.length() + 43);
                    inputrep = sb2.append(inputrep).append(", remaining delay=[").append(delay).append(" ms]").toString();
                }
            }
            return inputrep;
        }
        return null;
    }

    public static ChainableFuture getInputFuture(TimeoutFuture timeout) {
        return timeout.inputFuture;
    }

    public static ScheduledFuture getTimeoutTask(TimeoutFuture timeout) {
        return timeout.timeoutTask;
    }

    public static ScheduledFuture clearTimeoutTask(TimeoutFuture timeout, ScheduledFuture task) {
        return timeout.timeoutTask = null;
    }

    public static <V> ChainableFuture<V> withTimeout(ChainableFuture<V> delegate, long time, TimeUnit unit, ScheduledExecutorService scheduledExecutor) {
        TimeoutFuture<V> future = new TimeoutFuture<>(delegate);
        // The trigger holds the new future, and that future is returned to the caller in place of
        // the delegate.
        TimeoutTrigger newTask = new TimeoutTrigger<>(future);
        // The same task runs when the timeout elapses and when the input completes.
        future.timeoutTask = scheduledExecutor.schedule(newTask, time, unit);

        // DirectExecutor runs the trigger on whichever thread completes the delegate. timeoutTask
        // is already assigned by then, even if the delegate had finished before this call.
        delegate.addListener(newTask, DirectExecutor.INSTANCE);

        return future;
    }

}
