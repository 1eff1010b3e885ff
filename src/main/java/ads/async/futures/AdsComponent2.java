/*
 * Builds a dependency graph of ad providers. The constructor creates one provider per dependency
 * and wires inputs from AdsModule, its AppComponent, AdConfigModule and AdapterModule into
 * factories, most of them wrapped in Memoizer.of. Listener bindings for each event kind are
 * gathered with a SetBuilder into a set provider, and each set then feeds the matching emitter.
 * Statements run in dependency order because each factory takes earlier fields by reference;
 * reloadHandlerProvider is the one placeholder that is filled in after its consumer exists.
 * Several accessors read a single provider, while others assemble new objects on every call.
 */
package ads.async.futures;

import android.content.Context;
import android.view.View;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class AdsComponent2 extends BaseComponent {
    /**
     * Supplies most app-wide providers; its appComponent also supplies the executor, flags, system
     * clock and several configs used below.
     */
    public final AdsModule appModule;
    /**
     * Created during field initialisation, before the constructor body runs, so it is ready when
     * signalsBindingProvider, lifecycleBindingProvider and overlayBindingProvider receive it.
     */
    public final ClickTracker clickTracker = new ClickTracker();
    /**
     * Also ready before the constructor body runs; only signalBindingProvider takes it.
     */
    public final EventLogger eventLogger = new EventLogger();
    /**
     * Per-ad view context: the modules built with new take it, and adapter() and
     * lifecycleEmitter() read it directly.
     */
    public final AdapterModule adContext;
    /**
     * The clock source, request, slot and request id providers are derived from it, and adapter()
     * and lifecycleEmitter() read it directly through provide calls.
     */
    public final AdConfigModule adConfig;
    public final TaskExecutor taskExecutor;
    public final CacheStore cacheStore;
    /**
     * Built from adConfig and passed into most of the factories below, so it has to be assigned
     * before any of them.
     */
    public Provider3<AdRequest> clockSource;
    /**
     * Raw-typed; the same provider object is handed to both signalsBindingProvider and
     * lifecycleBindingProvider.
     */
    public Provider3 httpClient;
    public Provider3<ListenerBinding<SignalsListener>> signalsBindingProvider;
    public Provider3<AdConfig> configProvider;
    public Provider3<JSONObject> jsonProvider;
    public Provider3<AdSession> sessionProvider;
    public Provider3<SessionDecoder> decoderProvider;
    public Provider3<RequestOptions> requestOptionsProvider;
    public Provider3<ResourcePool> resourcePoolProvider;
    public Provider3<Set<ListenerBinding<SignalsListener>>> signalSetProvider;
    public Provider3<AdWebView> webViewProvider;
    public Provider3<WebViewSignals> sessionCacheProvider;
    public Provider3<ListenerBinding<SignalsListener>> signalBindingProvider;
    public Provider3<Set<ListenerBinding<SignalsListener>>> signalSetsProvider;
    public Provider3<SignalsConfig> signalsConfigProvider;
    public Provider3<AdDataStore> dataProvider;
    public Provider3<ListenerBinding<FormatListener>> bannerDataBindingProvider;
    public Provider3<AdRequestInfo> requestProvider;
    public Provider3<AdSlot> adSlotProvider;
    public Provider3<AdState> adStateProvider;
    public Provider3<View> viewProvider;
    public Provider3<BannerController> bannerProvider;
    public Provider3<ListenerBinding<FormatListener>> bannerBindingProvider;
    public Provider3<Set<ListenerBinding<FormatListener>>> bannerBindingsProvider;
    public Provider3<FormatProvider> formatProvider;
    public Provider3<RenderContext> renderContextProvider;
    public Provider3<ListenerBinding<ViewabilityListener>> measurementBindingProvider;
    public Provider3<ListenerBinding<ViewabilityListener>> sessionBindingProvider;
    public Provider3<ListenerBinding<ViewabilityListener>> pingBindingProvider;
    public Provider3<Set<ListenerBinding<ViewabilityListener>>> pingBindingsProvider;
    public Provider3<ViewabilityProvider> viewabilityProvider;
    public Provider3<RendererSource> rendererProvider;
    public Provider3<ListenerBinding<CreativeListener>> eventBindingProvider;
    public Provider3<ListenerBinding<CreativeListener>> eventBindingProvider2;
    public Provider3<ListenerBinding<CreativeListener>> creativeBindingProvider;
    public Provider3<ListenerBinding<MetadataListener>> metadataBindingProvider;
    public Provider3<Set<ListenerBinding<MetadataListener>>> metadataBindingsProvider;
    public Provider3<MetadataEmitter> metadataEmitterProvider;
    public Provider3<ListenerBinding<CreativeListener>> metadataCreativeBindingProvider;
    public Provider3<ListenerBinding<CreativeListener>> bannerCreativeBindingProvider;
    public Provider3<Set<ListenerBinding<CreativeListener>>> poolCreativeBindingsProvider;
    public Provider3<Set<ListenerBinding<CreativeListener>>> creativeBindingsProvider;
    public Provider3<CreativeProvider> creativeProvider;
    public Provider3<VideoController> videoControllerProvider;
    public Provider3<ListenerBinding<RendererListener>> rendererBindingProvider;
    public Provider3<Set<ListenerBinding<RendererListener>>> rendererBindingsProvider;
    public Provider3<RendererProvider> rendererEventsProvider;
    public Provider3<ListenerBinding<AppEventListener>> appEventBindingProvider;
    public Provider3<ListenerBinding<AppEventListener>> metadataAppEventBindingProvider;
    public Provider3<Set<ListenerBinding<AppEventListener>>> appEventBindingsProvider;
    public Provider3<AppEventEmitter> appEventEmitterProvider;
    public Provider3<EventAggregator> eventAggregatorProvider;
    public Provider3<ListenerBinding<LifecycleListener>> lifecycleBindingProvider;
    public Provider3<ImpressionMonitor> impressionMonitorProvider;
    public Provider3<ListenerBinding<ads.api.mediation.overlay.OverlayListener>> overlayBindingProvider;
    public Provider3<Set<ListenerBinding<ads.api.mediation.overlay.OverlayListener>>> overlayBindingsProvider;
    public Provider3<OverlayEmitter> overlayEmitterProvider;
    public Provider3<Set<ListenerBinding<ads.api.events.PublisherListener>>> publisherBindingsProvider;
    public Provider3<PublisherEmitter> publisherEmitterProvider;
    public Provider3<ListenerBinding<RewardListener>> rewardBindingProvider;
    public Provider3<Set<ListenerBinding<RewardListener>>> rewardBindingsProvider;
    public Provider3<RewardEmitter> rewardEmitterProvider;
    public Provider3<ListenerBinding<LoadListener>> loadBindingProvider;
    public Provider3<ListenerBinding<LoadListener>> bannerLoadBindingProvider;
    public Provider3<Set<ListenerBinding<LoadListener>>> loadBindingsProvider;
    public Provider3<LoadEmitter> loadEmitterProvider;
    public Provider3<ListenerBinding<ErrorListener>> errorBindingProvider;
    public Provider3<Set<ListenerBinding<ErrorListener>>> errorBindingsProvider;
    public Provider3<ErrorEmitter> errorEmitterProvider;
    public Provider3<Set<ListenerBinding<LifecycleListener>>> aggregatorLifecycleBindingsProvider;
    public Provider3<ListenerBinding<LifecycleListener>> rendererLifecycleBindingProvider;
    public Provider3<ListenerBinding<LifecycleListener>> adUnitLifecycleBindingProvider;
    public Provider3<ListenerBinding<LifecycleListener>> bannerLifecycleBindingProvider;
    public Provider3<Set<ListenerBinding<LifecycleListener>>> lifecycleBindingsProvider;
    public Provider3<LifecycleEmitter> lifecycleEmitterProvider;
    public Provider3<String> requestIdProvider;
    public Provider3<AdSummary> adSummaryProvider;
    public Provider3<AdBaseParams> adBaseParamsProvider;
    public Provider3<ResponseConfig> responseConfigProvider;
    public Provider3<AdViewConfig> viewConfigProvider;
    public Provider3<ReloadHandler> reloadHandlerProvider;
    public Provider3 bannerAdProvider;
    public Provider3<AdapterInterface> adapterProvider;
    public Provider3<Set<ListenerBinding<AdLoadedListener>>> aggregatorAdLoadedBindingsProvider;
    public Provider3<ViewTracker> viewTrackerProvider;
    public Provider3<ViewabilityBridge> viewabilityBridgeProvider;
    public Provider3<ListenerBinding<AdLoadedListener>> bridgeAdLoadedBindingProvider;
    public Provider3<Set<ListenerBinding<AdLoadedListener>>> poolAdLoadedBindingsProvider;
    public Provider3<Set<ListenerBinding<AdLoadedListener>>> adLoadedBindingsProvider;
    public Provider3<AdLoadedEmitter> adLoadedEmitterProvider;
    public Provider3<MeasurementSession> measurementSessionProvider;
    public Provider3<ads.api.mediation.AdMeasurement> adMeasurementProvider;
    public Provider3<ListenerBinding<InteractionListener>> interactionBindingProvider;
    public Provider3<Set<ListenerBinding<InteractionListener>>> interactionBindingsProvider;
    public Provider3<InteractionEmitter> interactionEmitterProvider;
    public Provider3<AdHelper> adHelperProvider;

    public AdsComponent2(AdsModule module, AdConfigModule config, AdapterModule context) {
        this.appModule = module;
        this.adContext = context;
        this.adConfig = config;
        // A new TaskExecutor and CacheStore for each component; the measurement factories near the
        // end of the constructor take them.
        this.taskExecutor = new TaskExecutor();
        this.cacheStore = new CacheStore();

        // Assigned first because nearly every later factory takes it; in Java, passing a field
        // that has not yet been assigned passes null.
        this.clockSource = ClockModule.create(config);
        // HTTP client built from the app context, the clock source and the app-wide HTTP config.
        this.httpClient = Memoizer.of(HttpClientFactory.create(
                AdsModule.contextProvider(appModule),
                this.clockSource,
                AppComponent.httpConfigProvider(appModule.appComponent)));
        this.signalsBindingProvider = Memoizer.of(SignalsFactory.create(clickTracker, httpClient));
        this.configProvider = Memoizer.of(ConfigFactory.create(
                AppComponent.configSourceProvider(appModule.appComponent)));
        this.jsonProvider = Memoizer.of(JsonFactory.create(this.clockSource));
        this.sessionProvider = Memoizer.of(SessionFactory.create(
                this.clockSource,
                AppComponent.versionInfoProvider(appModule.appComponent),
                jsonProvider,
                SessionDefaultsFactory.create()));
        this.decoderProvider = Memoizer.of(FormatFactory.create(
                AdsModule.appContextProvider(appModule),
                sessionProvider));
        this.requestOptionsProvider = Memoizer.of(RequestOptionsFactory.create(
                sessionProvider,
                configProvider,
                (Provider3) NoOpFactory.create()));
        // Pool built from config, decoder, app executor, request options and pool config; it feeds
        // signalSetProvider, the pool creative and ad-loaded binding sets, adHelperProvider and
        // adListenerSet().
        this.resourcePoolProvider = Memoizer.of(ResourcePoolFactory.create(
                configProvider,
                decoderProvider,
                AppComponent.executorProvider(appModule.appComponent),
                requestOptionsProvider,
                AppComponent.poolConfigProvider(appModule.appComponent)));
        // Yields a whole set, so it joins signalSets through addAll rather than add.
        this.signalSetProvider = Memoizer.of(SignalSetFactory.create(
                resourcePoolProvider,
                (Provider3) EmptyFactory.create(),
                jsonProvider));
        // The web view comes from the AdapterModule passed in; sessionCacheProvider and
        // bannerAdProvider read it.
        this.webViewProvider = new WebViewModule(context);
        this.sessionCacheProvider = DataFactory.create(webViewProvider);
        this.signalBindingProvider = SignalBindingFactory.create(eventLogger, sessionCacheProvider);
        // The two builder arguments match what follows: two single bindings added with add and
        // three sets merged with addAll. Every SetBuilder below keeps this pattern, so both counts
        // change together with the calls.
        SetBuilder signalSets = SetBuilderFactory.builder(2, 3);
        signalSets.addAll(AdsModule.signalsListenerSetProvider(appModule));
        signalSets.addAll(AdsModule.extraSignalsListenerSetProvider(appModule));
        signalSets.add(signalsBindingProvider);
        signalSets.addAll(signalSetProvider);
        signalSets.add(signalBindingProvider);
        // The finished set feeds signalsConfigProvider, which signalsConfig(),
        // adBaseParamsProvider, adHelperProvider and adapter() all read.
        this.signalSetsProvider = signalSets.build();
        this.signalsConfigProvider = Memoizer.of(SignalsConfigFactory.create(signalSetsProvider));
        // One shared provider for the banner data, viewability session, creative, metadata, app
        // event and load bindings, for adBaseParamsProvider, and for adapter().
        this.dataProvider = Memoizer.of(DataModule.create());
        this.bannerDataBindingProvider = Memoizer.of(BindingFactory.create(
                dataProvider,
                AppComponent.executorProvider(appModule.appComponent)));
        this.requestProvider = RequestFactory.create(config);
        this.adSlotProvider = AdSlotFactory.create(config);
        this.adStateProvider = Memoizer.of(AdStateFactory.create(
                AppComponent.systemClockProvider(appModule.appComponent),
                AdsModule.deviceInfoProvider(appModule),
                clockSource,
                adSlotProvider));
        this.viewProvider = new ViewModule(context);
        // Takes eleven inputs and backs five bindings below, one each in the format, viewability,
        // creative, load and lifecycle sets, every one paired with an EmptyFactory;
        // lifecycleEmitter() also reads it.
        this.bannerProvider = Memoizer.of(BannerFactory.create(
                AdsModule.appContextProvider(appModule),
                (Provider3) EmptyFactory.create(),
                AppComponent.adSettingsProvider(appModule.appComponent),
                requestProvider,
                clockSource,
                AdsModule.bannerOptionsProvider(appModule),
                adStateProvider,
                viewProvider,
                AppComponent.flagsProvider(appModule.appComponent),
                AdsModule.bannerSettingsProvider(appModule),
                AppComponent.bannerStatsProvider(appModule.appComponent)));
        this.bannerBindingProvider = BannerBindingFactory.create(
                bannerProvider,
                (Provider3) EmptyFactory.create());
        // Three single bindings and two merged sets; the result feeds formatProvider, which
        // impressionMonitorProvider, adHelperProvider, format(), adEventSet() and adEventBundle()
        // read.
        SetBuilder formatBindings = SetBuilderFactory.builder(3, 2);
        formatBindings.add(AdsModule.formatListenerProvider(appModule));
        formatBindings.addAll(AdsModule.formatListenerSetProvider(appModule));
        formatBindings.addAll(AdsModule.extraFormatListenerSetProvider(appModule));
        formatBindings.add(bannerDataBindingProvider);
        formatBindings.add(bannerBindingProvider);
        this.bannerBindingsProvider = formatBindings.build();
        this.formatProvider = Memoizer.of(FormatSetFactory.create(bannerBindingsProvider));
        // Shared by four bindings: measurement in the viewability set, eventBindingProvider2 in
        // the creative set, and the reward and error bindings.
        this.renderContextProvider = Memoizer.of(RenderContextFactory.create(
                AdsModule.appContextProvider(appModule),
                AppComponent.renderConfigProvider(appModule.appComponent),
                AppComponent.renderOptionsProvider(appModule.appComponent),
                requestProvider,
                clockSource,
                AppComponent.systemClockProvider(appModule.appComponent)));
        this.measurementBindingProvider = Memoizer.of(MeasurementBindingFactory.create(
                renderContextProvider,
                (Provider3) EmptyFactory.create()));
        this.sessionBindingProvider = Memoizer.of(SessionBindingFactory.create(
                dataProvider,
                AppComponent.executorProvider(appModule.appComponent)));
        this.pingBindingProvider = PingBindingFactory.create(
                bannerProvider,
                (Provider3) EmptyFactory.create());
        // Five single bindings and two merged sets; the result feeds viewabilityProvider, which
        // adHelperProvider, viewability(), adEventSet(), adEventBundle() and adListenerSet() read.
        SetBuilder viewabilityBindings = SetBuilderFactory.builder(5, 2);
        viewabilityBindings.add(AdsModule.viewabilityListenerProvider(appModule));
        viewabilityBindings.add(AdsModule.extraViewabilityListenerProvider(appModule));
        viewabilityBindings.addAll(AdsModule.viewabilityListenerSetProvider(appModule));
        viewabilityBindings.addAll(AdsModule.extraViewabilityListenerSetProvider(appModule));
        viewabilityBindings.add(measurementBindingProvider);
        viewabilityBindings.add(sessionBindingProvider);
        viewabilityBindings.add(pingBindingProvider);
        this.pingBindingsProvider = viewabilityBindings.build();
        this.viewabilityProvider = Memoizer.of(ViewabilityFactory.create(pingBindingsProvider));
        // Feeds eventBindingProvider, the renderer lifecycle binding and lifecycleEmitter(); it is
        // not the provider that renderer() returns.
        this.rendererProvider = Memoizer.of(new RendererSourceFactory(
                AdsModule.appContextProvider(appModule),
                webViewProvider,
                clockSource,
                AppComponent.versionInfoProvider(appModule.appComponent)));
        this.eventBindingProvider = new EventBindingFactory(context, rendererProvider);
        this.eventBindingProvider2 = Memoizer.of(MeasurementBindingFactory2.create(
                renderContextProvider,
                (Provider3) EmptyFactory.create()));
        this.creativeBindingProvider = Memoizer.of(CreativeBindingFactory.create(
                dataProvider,
                AppComponent.executorProvider(appModule.appComponent)));
        this.metadataBindingProvider = Memoizer.of(MetadataBindingFactory.create(
                dataProvider,
                AppComponent.executorProvider(appModule.appComponent)));
        SetBuilder metadataBindings = SetBuilderFactory.builder(1, 1);
        metadataBindings.addAll(AdsModule.metadataListenerSetProvider(appModule));
        metadataBindings.add(metadataBindingProvider);
        this.metadataBindingsProvider = metadataBindings.build();
        // Takes the metadata set and the clock source; both metadataCreativeBindingProvider and
        // metadataAppEventBindingProvider then take this emitter, so it ends up in both the
        // creative and app event sets.
        this.metadataEmitterProvider = Memoizer.of(MetadataEmitterFactory.create(metadataBindingsProvider, clockSource));
        this.metadataCreativeBindingProvider = MetadataCreativeBindingFactory.create(
                metadataEmitterProvider,
                (Provider3) EmptyFactory.create());
        this.bannerCreativeBindingProvider = BannerCreativeBindingFactory.create(
                bannerProvider,
                (Provider3) EmptyFactory.create());
        // Set-valued and built from the same three inputs as signalSetProvider and
        // poolAdLoadedBindingsProvider, so it joins the creative set through addAll.
        this.poolCreativeBindingsProvider = Memoizer.of(PoolCreativeBindingsFactory.create(
                resourcePoolProvider,
                (Provider3) EmptyFactory.create(),
                jsonProvider));
        // Seven single bindings and three merged sets; creativeProvider reads the result, and
        // eventAggregatorProvider, creative(), adEventSet(), adEventBundle() and adListenerSet()
        // read creativeProvider.
        SetBuilder creativeBindings = SetBuilderFactory.builder(7, 3);
        creativeBindings.add(AdsModule.creativeListenerProvider(appModule));
        creativeBindings.add(AdsModule.extraCreativeListenerProvider(appModule));
        creativeBindings.addAll(AdsModule.creativeListenerSetProvider(appModule));
        creativeBindings.addAll(AdsModule.extraCreativeListenerSetProvider(appModule));
        creativeBindings.add(eventBindingProvider);
        creativeBindings.add(eventBindingProvider2);
        creativeBindings.add(creativeBindingProvider);
        creativeBindings.add(metadataCreativeBindingProvider);
        creativeBindings.add(bannerCreativeBindingProvider);
        creativeBindings.addAll(poolCreativeBindingsProvider);
        this.creativeBindingsProvider = creativeBindings.build();
        this.creativeProvider = Memoizer.of(CreativeProviderFactory.create(creativeBindingsProvider));
        // Built from the clock source and device info; rendererBindingProvider is its only
        // consumer.
        this.videoControllerProvider = Memoizer.of(VideoControllerFactory.create(
                clockSource,
                AdsModule.deviceInfoProvider(appModule)));
        this.rendererBindingProvider = RendererBindingFactory.create(
                videoControllerProvider,
                (Provider3) EmptyFactory.create());
        SetBuilder rendererBindings = SetBuilderFactory.builder(1, 1);
        rendererBindings.addAll(AdsModule.rendererListenerSetProvider(appModule));
        rendererBindings.add(rendererBindingProvider);
        this.rendererBindingsProvider = rendererBindings.build();
        // Emitter over the renderer listener set, read by bannerAdProvider, renderer(), adapter()
        // and adListenerSet().
        this.rendererEventsProvider = Memoizer.of(RendererProviderFactory.create(rendererBindingsProvider));
        this.appEventBindingProvider = Memoizer.of(AppEventBindingFactory.create(
                dataProvider,
                AppComponent.executorProvider(appModule.appComponent)));
        this.metadataAppEventBindingProvider = MetadataAppEventBindingFactory.create(
                metadataEmitterProvider,
                (Provider3) EmptyFactory.create());
        SetBuilder appEventBindings = SetBuilderFactory.builder(2, 1);
        appEventBindings.addAll(AdsModule.appEventListenerSetProvider(appModule));
        appEventBindings.add(appEventBindingProvider);
        appEventBindings.add(metadataAppEventBindingProvider);
        this.appEventBindingsProvider = appEventBindings.build();
        this.appEventEmitterProvider = Memoizer.of(AppEventEmitterFactory.create(appEventBindingsProvider));
        // Requires creativeProvider and appEventEmitterProvider to exist already; it feeds the
        // aggregator lifecycle and ad-loaded bindings and lifecycleEmitter().
        this.eventAggregatorProvider = Memoizer.of(EventAggregatorFactory.create(
                clockSource,
                creativeProvider,
                appEventEmitterProvider));
        // Takes the same clickTracker and httpClient as signalsBindingProvider.
        this.lifecycleBindingProvider = Memoizer.of(LifecycleBindingFactory.create(clickTracker, httpClient));
        // Built on formatProvider; overlayBindingProvider is its only consumer.
        this.impressionMonitorProvider = Memoizer.of(ImpressionMonitorFactory.create(formatProvider));
        this.overlayBindingProvider = OverlayBindingFactory.create(clickTracker, impressionMonitorProvider);
        SetBuilder overlayBindings = SetBuilderFactory.builder(1, 1);
        overlayBindings.addAll(AdsModule.overlayListenerSetProvider(appModule));
        overlayBindings.add(overlayBindingProvider);
        this.overlayBindingsProvider = overlayBindings.build();
        this.overlayEmitterProvider = Memoizer.of(OverlayEmitterFactory.create(overlayBindingsProvider));
        // builder(0, 1): the component adds no binding of its own, only the app module's publisher
        // listener set.
        SetBuilder publisherBindings = SetBuilderFactory.builder(0, 1);
        publisherBindings.addAll(AdsModule.publisherListenerSetProvider(appModule));
        this.publisherBindingsProvider = publisherBindings.build();
        this.publisherEmitterProvider = Memoizer.of(PublisherEmitterFactory.create(publisherBindingsProvider));
        this.rewardBindingProvider = Memoizer.of(RewardBindingFactory.create(
                renderContextProvider,
                (Provider3) EmptyFactory.create()));
        // builder(1, 0): holds only this component's reward binding and merges no app-supplied
        // set.
        SetBuilder rewardBindings = SetBuilderFactory.builder(1, 0);
        rewardBindings.add(rewardBindingProvider);
        this.rewardBindingsProvider = rewardBindings.build();
        this.rewardEmitterProvider = Memoizer.of(RewardEmitterFactory.create(rewardBindingsProvider));
        this.loadBindingProvider = Memoizer.of(LoadBindingFactory.create(
                dataProvider,
                AppComponent.executorProvider(appModule.appComponent)));
        this.bannerLoadBindingProvider = BannerLoadBindingFactory.create(
                bannerProvider,
                (Provider3) EmptyFactory.create());
        SetBuilder loadBindings = SetBuilderFactory.builder(2, 1);
        loadBindings.addAll(AdsModule.loadListenerSetProvider(appModule));
        loadBindings.add(loadBindingProvider);
        loadBindings.add(bannerLoadBindingProvider);
        this.loadBindingsProvider = loadBindings.build();
        // Not wrapped in Memoizer.of; errorEmitterProvider is its only consumer, and no accessor
        // returns it.
        this.loadEmitterProvider = LoadEmitterFactory.create(loadBindingsProvider);
        this.errorBindingProvider = Memoizer.of(ErrorBindingFactory.create(
                renderContextProvider,
                (Provider3) EmptyFactory.create()));
        // Like the reward set, this one holds only the component's own binding.
        SetBuilder errorBindings = SetBuilderFactory.builder(1, 0);
        errorBindings.add(errorBindingProvider);
        this.errorBindingsProvider = errorBindings.build();
        this.errorEmitterProvider = Memoizer.of(ErrorEmitterFactory.create(
                loadEmitterProvider,
                errorBindingsProvider,
                (Provider3) EmptyFactory.create()));
        // Yields a set, so the lifecycle builder merges it through addAll, while
        // lifecycleEmitter() adds the single value from AggregatorLifecycleModule.provide.
        this.aggregatorLifecycleBindingsProvider = new AggregatorLifecycleModule(context, eventAggregatorProvider);
        this.rendererLifecycleBindingProvider = new RendererLifecycleModule(context, rendererProvider);
        this.adUnitLifecycleBindingProvider = new AdUnitLifecycleModule(
                context,
                AdsModule.contextProvider(appModule),
                AppComponent.versionInfoProvider(appModule.appComponent),
                clockSource,
                AdsModule.adUnitIdProvider(appModule));
        this.bannerLifecycleBindingProvider = BannerLifecycleBindingFactory.create(
                bannerProvider,
                (Provider3) EmptyFactory.create());
        // Eight single bindings and four merged sets; the result feeds lifecycleEmitterProvider,
        // which only adBaseParamsProvider reads, because the accessors call lifecycleEmitter()
        // instead.
        SetBuilder lifecycleBindings = SetBuilderFactory.builder(8, 4);
        lifecycleBindings.add(AdsModule.lifecycleListenerProvider(appModule));
        lifecycleBindings.add(AdsModule.adLifecycleListenerProvider(appModule));
        lifecycleBindings.add(AdsModule.bannerLifecycleListenerProvider(appModule));
        lifecycleBindings.addAll(AdsModule.lifecycleListenerSetProvider(appModule));
        lifecycleBindings.addAll(AdsModule.adLifecycleListenerSetProvider(appModule));
        lifecycleBindings.addAll(AdsModule.bannerLifecycleListenerSetProvider(appModule));
        lifecycleBindings.add(AdsModule.overlayLifecycleListenerProvider(appModule));
        lifecycleBindings.addAll(aggregatorLifecycleBindingsProvider);
        lifecycleBindings.add(rendererLifecycleBindingProvider);
        lifecycleBindings.add(adUnitLifecycleBindingProvider);
        lifecycleBindings.add(lifecycleBindingProvider);
        lifecycleBindings.add(bannerLifecycleBindingProvider);
        this.lifecycleBindingsProvider = lifecycleBindings.build();
        this.lifecycleEmitterProvider = new LifecycleEmitterModule(context, lifecycleBindingsProvider);
        // The request id comes from adConfig; adSummaryProvider combines it with the clock source
        // and the app's request stats.
        this.requestIdProvider = RequestIdFactory.create(config);
        this.adSummaryProvider = AdSummaryFactory.create(
                clockSource,
                requestIdProvider,
                AdsModule.requestStatsProvider(appModule));
        // Seven inputs, including the signals config, lifecycle emitter, mediation, summary and
        // data store; bannerAdProvider is its only consumer.
        this.adBaseParamsProvider = AdBaseParamsFactory.create(
                requestProvider,
                clockSource,
                signalsConfigProvider,
                lifecycleEmitterProvider,
                AdsModule.mediationProvider(appModule),
                adSummaryProvider,
                dataProvider);
        // Response and view configs are read from the AdapterModule, as the web view and view are.
        this.responseConfigProvider = new ResponseConfigModule(context);
        this.viewConfigProvider = new ViewConfigModule(context);
        // Created empty so that bannerAdProvider can take it before the provider it delegates to
        // exists.
        this.reloadHandlerProvider = new DelegateFactory<>();
        // Raw-typed and built from ten inputs; the reload handler it receives has no delegate
        // until the setDelegate call below runs.
        this.bannerAdProvider = new BannerAdModule(
                adBaseParamsProvider,
                AdsModule.contextProvider(appModule),
                responseConfigProvider,
                viewProvider,
                webViewProvider,
                viewConfigProvider,
                AdsModule.adClientProvider(appModule),
                rendererEventsProvider,
                reloadHandlerProvider,
                AppComponent.executorProvider(appModule.appComponent));
        // adapterProvider depends on bannerAdProvider, which depends on reloadHandlerProvider,
        // which depends on adapterProvider; the empty DelegateFactory breaks this cycle. adapter()
        // does not read this provider.
        this.adapterProvider = new AdapterBindingModule(context, bannerAdProvider);
        // The reload handler depends on the adapter, so its delegate is wired after the adapter exists.
        DelegateFactory.setDelegate(reloadHandlerProvider, new ReloadHandlerFactory(
                AdsModule.contextProvider(appModule),
                AdsModule.reloadConfigProvider(appModule),
                AdsModule.adUnitIdProvider(appModule),
                adapterProvider));
        this.aggregatorAdLoadedBindingsProvider = new AggregatorAdLoadedModule(context, eventAggregatorProvider);
        this.viewTrackerProvider = new ViewTrackerModule(
                context,
                AdsModule.appContextProvider(appModule),
                AdsModule.adUnitIdProvider(appModule));
        // Built from viewTrackerProvider; bridgeAdLoadedBindingProvider is its only consumer.
        this.viewabilityBridgeProvider = Memoizer.of(new ViewabilityBridgeFactory(viewTrackerProvider));
        this.bridgeAdLoadedBindingProvider = new BridgeAdLoadedModule(
                context,
                viewabilityBridgeProvider,
                (Provider3) EmptyFactory.create());
        this.poolAdLoadedBindingsProvider = Memoizer.of(PoolAdLoadedBindingsFactory.create(
                resourcePoolProvider,
                (Provider3) EmptyFactory.create(),
                jsonProvider));
        // One single binding and three merged sets, of which the aggregator and pool entries are
        // themselves set providers.
        SetBuilder adLoadedBindings = SetBuilderFactory.builder(1, 3);
        adLoadedBindings.addAll(AdsModule.adLoadedListenerSetProvider(appModule));
        adLoadedBindings.addAll(aggregatorAdLoadedBindingsProvider);
        adLoadedBindings.add(bridgeAdLoadedBindingProvider);
        adLoadedBindings.addAll(poolAdLoadedBindingsProvider);
        this.adLoadedBindingsProvider = adLoadedBindings.build();
        // Takes the app context, the ad-loaded set and the clock source; adHelperProvider,
        // adLoadedEmitter() and adListenerSet() read it.
        this.adLoadedEmitterProvider = Memoizer.of(AdLoadedEmitterFactory.create(
                AdsModule.contextProvider(appModule),
                adLoadedBindingsProvider,
                clockSource));
        // Uses the component's cacheStore; adMeasurementProvider and adHelperProvider both take
        // it.
        this.measurementSessionProvider = Memoizer.of(MeasurementSessionFactory.create(
                cacheStore,
                AdsModule.contextProvider(appModule),
                AppComponent.versionInfoProvider(appModule.appComponent),
                clockSource,
                AppComponent.measurementConfigProvider(appModule.appComponent)));
        this.adMeasurementProvider = Memoizer.of(AdMeasurementFactory.create(
                taskExecutor,
                AdsModule.contextProvider(appModule),
                measurementSessionProvider));
        this.interactionBindingProvider = new InteractionModule(context, AdsModule.interactionSourceProvider(appModule));
        SetBuilder interactionBindings = SetBuilderFactory.builder(1, 1);
        interactionBindings.addAll(AdsModule.interactionListenerSetProvider(appModule));
        interactionBindings.add(interactionBindingProvider);
        this.interactionBindingsProvider = interactionBindings.build();
        this.interactionEmitterProvider = Memoizer.of(InteractionEmitterFactory.create(interactionBindingsProvider));
        // Built last because its thirteen inputs include providers assembled throughout the
        // constructor, among them both measurement providers and the interaction emitter.
        this.adHelperProvider = Memoizer.of(AdHelperFactory.create(
                viewabilityProvider,
                formatProvider,
                AdsModule.loaderConfigProvider(appModule),
                overlayEmitterProvider,
                AdsModule.rewardSettingsProvider(appModule),
                AppComponent.executorProvider(appModule.appComponent),
                adLoadedEmitterProvider,
                resourcePoolProvider,
                adMeasurementProvider,
                signalsConfigProvider,
                measurementSessionProvider,
                AppComponent.flagsProvider(appModule.appComponent),
                interactionEmitterProvider));
    }

    @Override
    public final SignalsConfig signalsConfig() {
        return signalsConfigProvider.get();
    }

    @Override
    public final FormatProvider format() {
        return formatProvider.get();
    }

    @Override
    public final ViewabilityProvider viewability() {
        return viewabilityProvider.get();
    }

    @Override
    public final CreativeProvider creative() {
        return creativeProvider.get();
    }

    /**
     * Returns the emitter over the renderer listener set rather than rendererProvider.
     */
    @Override
    public final RendererProvider renderer() {
        return rendererEventsProvider.get();
    }

    /**
     * Builds a new set on every call from nine values, including a new lifecycleEmitter() and the
     * app module's reward settings cast to RewardSettings.
     */
    @Override
    public final AdEventSet adEventSet() {
        return new AdEventSet(viewabilityProvider.get(), creativeProvider.get(), formatProvider.get(), lifecycleEmitter(),
                (RewardSettings) AdsModule.rewardSettingsProvider(appModule).get(), overlayEmitterProvider.get(),
                publisherEmitterProvider.get(), rewardEmitterProvider.get(), errorEmitterProvider.get());
    }

    /**
     * Takes the same nine arguments in the same order as adEventSet(); only the wrapper type
     * differs.
     */
    @Override
    public final AdEventBundle adEventBundle() {
        return new AdEventBundle(viewabilityProvider.get(), creativeProvider.get(), formatProvider.get(), lifecycleEmitter(),
                (RewardSettings) AdsModule.rewardSettingsProvider(appModule).get(), overlayEmitterProvider.get(),
                publisherEmitterProvider.get(), rewardEmitterProvider.get(), errorEmitterProvider.get());
    }

    @Override
    public final AdHelper adHelper() {
        return adHelperProvider.get();
    }

    /**
     * Assembles a new adapter on every call through direct provide calls instead of
     * adapterProvider. It builds AdBaseParams and AdSummary by hand from adConfig, a new
     * lifecycleEmitter() and the shared data store, and takes the view pieces from adContext. The
     * reload handler is passed as Memoizer.lazy(reloadHandlerProvider), so it resolves through the
     * delegate wired in the constructor.
     */
    @Override
    public final AdapterInterface adapter() {
        return AdapterBindingModule.provide(adContext,
                BannerAdModule.provide(new AdBaseParams(RequestFactory.provide(adConfig), ClockModule.provide(adConfig),
                        signalsConfigProvider.get(), lifecycleEmitter(), AdsModule.sharedModule(appModule).mediation(),
                        new AdSummary(ClockModule.provide(adConfig), RequestIdFactory.provide(adConfig),
                                (RequestStats) AdsModule.requestStatsProvider(appModule).get()),
                        dataProvider.get()),
                        (Context) AdsModule.contextProvider(appModule).get(),
                        ResponseConfigModule.provide(adContext),
                        ViewModule.provide(adContext),
                        adContext.webView(),
                        ViewConfigModule.provide(adContext),
                        AdClientFactory.provide(AdsModule.adClientModule(appModule)),
                        rendererEventsProvider.get(),
                        Memoizer.lazy(reloadHandlerProvider),
                        (Executor) AppComponent.executorProvider(appModule.appComponent).get()));
    }

    @Override
    public final AdLoadedEmitter adLoadedEmitter() {
        return adLoadedEmitterProvider.get();
    }

    /**
     * A new set on every call, built from five shared providers.
     */
    @Override
    public final AdListenerSet adListenerSet() {
        return AdListenerSetFactory.create(viewabilityProvider.get(), creativeProvider.get(), rendererEventsProvider.get(),
                adLoadedEmitterProvider.get(), resourcePoolProvider.get());
    }

    /**
     * Builds a new emitter on every call from a list filled by the twelve add calls below. Its
     * sources differ from lifecycleBindingsProvider: where that set merges three app-supplied
     * sets, this list uses the default, video and native bindings, so a listener added to only one
     * of the two paths does not appear in the other.
     */
    public final LifecycleEmitter lifecycleEmitter() {
        AdapterModule context = this.adContext;
        // The capacity of 12 equals the number of entries added below.
        ListBuilder listeners = ListFactory.builder(12);
        listeners.add((ListenerBinding) AdsModule.lifecycleListenerProvider(appModule).get());
        listeners.add((ListenerBinding) AdsModule.adLifecycleListenerProvider(appModule).get());
        listeners.add((ListenerBinding) AdsModule.bannerLifecycleListenerProvider(appModule).get());
        listeners.add(AdsModule.defaultLifecycleListener(appModule));
        listeners.add(VideoLifecycleBinding.provide(AdsModule.sharedModule(appModule)));
        listeners.add(NativeLifecycleBinding.provide(AdsModule.sharedModule(appModule)));
        listeners.add((ListenerBinding) AdsModule.overlayLifecycleListenerProvider(appModule).get());
        listeners.add(AggregatorLifecycleModule.provide(this.adContext, eventAggregatorProvider.get()));
        listeners.add(RendererLifecycleModule.provide(this.adContext, rendererProvider.get()));
        // Built from the same sources that adUnitLifecycleBindingProvider takes in the
        // constructor: adapter context, app context, version info, clock source and ad unit id.
        listeners.add(AdUnitLifecycleModule.provide(this.adContext, (Context) AdsModule.contextProvider(appModule).get(),
                VersionInfoFactory.provide(AppComponent.versionInfoModule(appModule.appComponent)),
                ClockModule.provide(adConfig), AdUnitIdFactory.provide(AdsModule.adUnitIdModule(appModule))));
        listeners.add(lifecycleBindingProvider.get());
        listeners.add(BannerLifecycleBindingFactory.provide(bannerProvider.get(), EmptyFactory.provide()));
        return LifecycleEmitterModule.provide(context, listeners.build());
    }

    /**
     * Takes a ComponentToken but ignores it and delegates to the three-argument constructor.
     */
    public AdsComponent2(AdsModule module, AdConfigModule config, AdapterModule context, ComponentToken token) {
        this(module, config, context);
    }
}
