/*
 * Factory that builds a new ExecutorTask from a dispatcher and an executor. Each of them is
 * fetched from its provider on every get call.
 */
package ads.async.futures;

import java.util.concurrent.Executor;

public final class TaskFactory implements Factory {
    public final Provider3<Dispatcher> dispatcherProvider;
    public final Provider3<Executor> executorProvider;

    public TaskFactory(Provider3<Dispatcher> dispatcherProvider, Provider3<Executor> executorProvider) {
        this.dispatcherProvider = dispatcherProvider;
        this.executorProvider = executorProvider;
    }

    public static TaskFactory create(Provider3<Dispatcher> dispatcherProvider, Provider3<Executor> executorProvider) {
        return new TaskFactory(dispatcherProvider, executorProvider);
    }

    @Override
    public final Object get() {
        ExecutorTask task = new ExecutorTask<>(this.dispatcherProvider.get(), this.executorProvider.get());
        // The task comes straight from new, so this check cannot fail here. It keeps the rule that
        // this Factory never returns null.
        Preconditions.checkNotNull(task, "Cannot return null from a non-@Nullable @Provides method");
        return task;
    }
}
