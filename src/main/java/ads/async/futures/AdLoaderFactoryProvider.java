/*
 * Works as a factory: each get call pulls one value from each of four injected providers and
 * combines them into a new AdLoaderFactory. Nothing is cached, so every call builds a fresh
 * instance from whatever the providers return at that moment.
 */
package ads.async.futures;

public final class AdLoaderFactoryProvider implements InstanceFactory {
    public final InstanceProvider<AppServices> servicesProvider;
    public final InstanceProvider<AdRequestConfig.Builder> configBuilderProvider;
    public final InstanceProvider<AdLoadListener> listenerProvider;
    public final InstanceProvider<AdEventSource> eventSourceProvider;

    public AdLoaderFactoryProvider(InstanceProvider<AppServices> servicesProvider, InstanceProvider<AdRequestConfig.Builder> configBuilderProvider, InstanceProvider<AdLoadListener> listenerProvider, InstanceProvider<AdEventSource> eventSourceProvider) {
        this.servicesProvider = servicesProvider;
        this.configBuilderProvider = configBuilderProvider;
        this.listenerProvider = listenerProvider;
        this.eventSourceProvider = eventSourceProvider;
    }

    @Override
    public final Object get() {
        // The providers are read in the same order as the AdLoaderFactory constructor arguments:
        // services, config builder, listener, then event source.
        AppServices services = this.servicesProvider.get();
        AdRequestConfig.Builder configBuilder = this.configBuilderProvider.get();
        AdLoadListener listener = this.listenerProvider.get();
        AdEventSource eventSource = this.eventSourceProvider.get();
        return new AdLoaderFactory(services, configBuilder, listener, eventSource);
    }
}
