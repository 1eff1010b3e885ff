/*
 * Factory that assembles a ComponentImpl from thirteen providers, one for each dependency. The
 * providers are stored when the factory is built, through either the constructor or create, and
 * none of them is called until get runs. Each call to get asks every provider for a value and
 * passes the values by position to ComponentImpl. Whether instances are shared between calls
 * therefore depends on the providers, not on this class.
 */
package ads.async.futures;

import ads.client.tracking.TrackerService;
import java.util.concurrent.Executor;

public final class ComponentFactory implements Factory {
    /**
     * Each provider field is read once per get call, and its value goes to the matching
     * ComponentImpl argument in declaration order.
     */
    public final Provider3<AppConfig> appConfigProvider;
    public final Provider3<EventBus> eventBusProvider;
    public final Provider3<NetworkClient> networkClientProvider;
    public final Provider3<StorageProvider> storageProviderProvider;
    public final Provider3<Scheduler> schedulerProvider;
    public final Provider3<Executor> executorProvider;
    public final Provider3<Reporter> reporterProvider;
    public final Provider3<Cache> cacheProvider;
    public final Provider3<TrackerService> trackerServiceProvider;
    public final Provider3<Crypto> cryptoProvider;
    public final Provider3<Logger> loggerProvider;
    public final Provider3<Metrics> metricsProvider;
    public final Provider3<Registry> registryProvider;

    /**
     * Only stores the references. A null provider is accepted here and fails only later, when get
     * calls it.
     */
    public ComponentFactory(Provider3<AppConfig> appConfigProvider, Provider3<EventBus> eventBusProvider, Provider3<NetworkClient> networkClientProvider, Provider3<StorageProvider> storageProviderProvider, Provider3<Scheduler> schedulerProvider, Provider3<Executor> executorProvider, Provider3<Reporter> reporterProvider, Provider3<Cache> cacheProvider, Provider3<TrackerService> trackerServiceProvider, Provider3<Crypto> cryptoProvider, Provider3<Logger> loggerProvider, Provider3<Metrics> metricsProvider, Provider3<Registry> registryProvider) {
        this.appConfigProvider = appConfigProvider;
        this.eventBusProvider = eventBusProvider;
        this.networkClientProvider = networkClientProvider;
        this.storageProviderProvider = storageProviderProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
        this.reporterProvider = reporterProvider;
        this.cacheProvider = cacheProvider;
        this.trackerServiceProvider = trackerServiceProvider;
        this.cryptoProvider = cryptoProvider;
        this.loggerProvider = loggerProvider;
        this.metricsProvider = metricsProvider;
        this.registryProvider = registryProvider;
    }

    /**
     * Static entry point that behaves like the constructor and passes the providers through in the
     * same order.
     */
    public static ComponentFactory create(Provider3<AppConfig> appConfigProvider, Provider3<EventBus> eventBusProvider, Provider3<NetworkClient> networkClientProvider, Provider3<StorageProvider> storageProviderProvider, Provider3<Scheduler> schedulerProvider, Provider3<Executor> executorProvider, Provider3<Reporter> reporterProvider, Provider3<Cache> cacheProvider, Provider3<TrackerService> trackerServiceProvider, Provider3<Crypto> cryptoProvider, Provider3<Logger> loggerProvider, Provider3<Metrics> metricsProvider, Provider3<Registry> registryProvider) {
        return new ComponentFactory(appConfigProvider, eventBusProvider, networkClientProvider, storageProviderProvider, schedulerProvider, executorProvider, reporterProvider, cacheProvider, trackerServiceProvider, cryptoProvider, loggerProvider, metricsProvider, registryProvider);
    }

    @Override
    public final Object get() {
        // Providers are called left to right, from appConfig to registry. If one throws, the
        // providers after it are not called, and the exception reaches the caller of get. The new
        // component is returned as Object to fit the Factory interface.
        return new ComponentImpl(this.appConfigProvider.get(), this.eventBusProvider.get(), this.networkClientProvider.get(), this.storageProviderProvider.get(), this.schedulerProvider.get(), this.executorProvider.get(), this.reporterProvider.get(), this.cacheProvider.get(), this.trackerServiceProvider.get(), this.cryptoProvider.get(), this.loggerProvider.get(), this.metricsProvider.get(), this.registryProvider.get());
    }
}
