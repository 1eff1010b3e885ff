/*
 * Declares factory methods that return executor services, each taking a policy int and optionally
 * a ThreadFactory and a priority; only b(int, ThreadFactory, int) returns a scheduled executor.
 */
package e.g.b.b.g.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface br1 {
    ExecutorService a(int priority, ThreadFactory threadFactory, int policy);
    ExecutorService a(int policy);
    ExecutorService a(ThreadFactory threadFactory, int policy);
    ScheduledExecutorService b(int priority, ThreadFactory threadFactory, int policy);
    ExecutorService b(int policy);
    ExecutorService b(ThreadFactory threadFactory, int policy);
}
