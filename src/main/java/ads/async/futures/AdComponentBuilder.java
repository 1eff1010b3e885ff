/*
 * Collects modules and per-request values through chained setters, then assembles a
 * RequestComponent from them in build(). The session, client and request modules are required:
 * each is checked non-null when set, and build() checks that all three were set. The ad request,
 * ad config and signal config are optional and pass through as they are, null included. Event,
 * reporting, rendering, cache and config modules are created fresh on each build, so two builds
 * from one builder share only the set values and the AppComponent.
 */
package ads.async.futures;

public final class AdComponentBuilder implements RequestComponentFactory {
    public final AppComponent component;
    public RequestModule requestModule;
    public SessionModule sessionModule;
    public ClientModule clientModule;
    public AdRequestInfo adRequest;
    public AdConfig adConfig;
    public SignalConfig signalConfig;

    public AdComponentBuilder(final AppComponent dependency) {
        this.component = dependency;
    }

    /**
     * The tag only selects this overload and is dropped.
     */
    public AdComponentBuilder(final AppComponent dependency, final ConstructorTag tag) {
        this(dependency);
    }

    @Override
    public final RequestComponentFactory setSessionModule(final SessionModule sessionModule) {
        Preconditions.requireNonNull(sessionModule);
        this.sessionModule = sessionModule;
        return this;
    }

    @Override
    public final RequestComponentFactory setClientModule(final ClientModule clientModule) {
        Preconditions.requireNonNull(clientModule);
        this.clientModule = clientModule;
        return this;
    }

    @Override
    public final RequestComponentBuilder setAdRequest(final AdRequestInfo adRequest) {
        this.adRequest = adRequest;
        return this;
    }

    @Override
    public final RequestComponentBuilder setAdConfig(final AdConfig adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    @Override
    public final RequestComponentBuilder setSignalConfig(final SignalConfig signalConfig) {
        this.signalConfig = signalConfig;
        return this;
    }

    @Override
    public final RequestComponentFactory setRequestModule(final RequestModule requestModule) {
        Preconditions.requireNonNull(requestModule);
        this.requestModule = requestModule;
        return this;
    }

    @Override
    public final RequestGraph build() {
        // All three required modules are checked before anything is constructed, so an unset one
        // stops build() before a component exists.
        Preconditions.requireSet(this.sessionModule, SessionModule.class);
        Preconditions.requireSet(this.clientModule, ClientModule.class);
        Preconditions.requireSet(this.requestModule, RequestModule.class);
        return new RequestComponent(this.component, this.requestModule, new EventModule(), new ReportingModule(), new RenderingModule(), new CacheModule(), this.sessionModule, this.clientModule, new ConfigModule(), this.adRequest, this.adConfig, this.signalConfig, null);
    }

    @Override
    public final Object buildComponent() {
        return this.build();
    }
}
