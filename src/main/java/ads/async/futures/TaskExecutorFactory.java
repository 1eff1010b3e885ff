/*
 * Factory that builds a new TaskExecutor on each get. It takes one value from each of its five
 * providers at that moment, not at construction. Arguments keep one order throughout: bridge,
 * storage, executor, config source, platform service.
 */
package ads.async.futures;

import java.util.concurrent.Executor;

public final class TaskExecutorFactory implements Factory {
    public final Provider3<AdBridge> bridgeProvider;
    public final Provider3<StorageHandler> storageProvider;
    public final Provider3<Executor> executor;
    public final Provider3<ConfigSource> configSource;
    public final Provider3<ads.util.PlatformService> clientProvider;

    public TaskExecutorFactory(final Provider3<AdBridge> bridgeProvider, final Provider3<StorageHandler> storageProvider, final Provider3<Executor> executor, final Provider3<ConfigSource> configSource, final Provider3<ads.util.PlatformService> clientProvider) {
        this.bridgeProvider = bridgeProvider;
        this.storageProvider = storageProvider;
        this.executor = executor;
        this.configSource = configSource;
        this.clientProvider = clientProvider;
    }

    /**
     * Static shorthand for the constructor, with the same argument order.
     */
    public static TaskExecutorFactory of(final Provider3<AdBridge> bridgeProvider, final Provider3<StorageHandler> storageProvider, final Provider3<Executor> executorProvider, final Provider3<ConfigSource> configSourceProvider, final Provider3<ads.util.PlatformService> clientProvider) {
        return new TaskExecutorFactory(bridgeProvider, storageProvider, executorProvider, configSourceProvider, clientProvider);
    }

    @Override
    public final Object get() {
        // The five get calls run left to right, in the same order as the TaskExecutor parameters.
        return new TaskExecutor(this.bridgeProvider.get(), this.storageProvider.get(), this.executor.get(), this.configSource.get(), this.clientProvider.get());
    }
}
