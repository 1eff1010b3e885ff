/*
 * Builds a new ExecutorTask on every get from four providers. Each provider is resolved at that
 * moment and passed in the order the ExecutorTask constructor takes them: future source, logging
 * helper, runnable, then executor.
 */
package ads.async.futures;

import java.util.concurrent.Executor;

public final class ExecutorTaskFactory implements Factory {
    public final Provider3<FutureSource> futuresProvider;
    public final Provider3<LoggingHelper> loggingHelperProvider;
    public final Provider3<Runnable> factoryProvider;
    public final Provider3<Executor> cacheProvider;

    public ExecutorTaskFactory(Provider3<FutureSource> provider, Provider3<LoggingHelper> provider2, Provider3<Runnable> provider3, Provider3<Executor> provider4) {
        this.futuresProvider = provider;
        this.loggingHelperProvider = provider2;
        this.factoryProvider = provider3;
        this.cacheProvider = provider4;
    }

    @Override
    public final Object get() {
        return new ExecutorTask(this.futuresProvider.get(), this.loggingHelperProvider.get(), this.factoryProvider.get(), this.cacheProvider.get());
    }
}
