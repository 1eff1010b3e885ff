/*
 * Builds, in its constructor, the provider graph for one ad. Configuration and response data come
 * from the network module, and trackers, controllers and monitors are built on top of them. For
 * each event kind, a set of listener bindings is assembled and handed to that kind's emitter.
 * Contributions to each set come from the request component's mediation and custom listeners, from
 * bindings built here around the event relay, view tracker, overlay controller and active-view
 * monitor, and from the view and core modules. Each provider field is assigned once, in dependency
 * order. The overridden getters then pull emitters, loaders and wiring objects out of these
 * providers.
 */
package ads.async.futures;

import android.view.View;

import java.util.Set;

import ads.sdk.events.AppEventListener;
import ads.sdk.internal.ClickHandler;
import ads.sdk.internal.overlay.OverlayListener;

import org.json.JSONObject;

/**
 * The raw InstanceProvider casts on the executor singletons and the untyped SetProviderBuilder
 * values are what these suppressions cover.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AdComponent extends AdComponentBase {

    // This is the request-scoped component. Its static accessors supply listener sets, contexts,
    // the ad unit id and request state, and its appComponent field reaches app-wide executors,
    // clock, dispatcher, flags and settings.
    public final AdRequestComponent appModule;
    // It is created by the field initializer, so it exists before the constructor body runs. The
    // click, lifecycle and overlay binding factories all receive this same instance.
    public final BindingModule lifecycleHelper = new BindingModule();
    public final NetworkModule networkModule;
    public final ViewModule viewModule;
    public final CoreModule coreModule;
    public final EventBusModule eventBus;
    public final TrackingModule trackingModule;
    public InstanceProvider<AdConfiguration> configurationProvider;
    // This is a raw InstanceProvider. It is read only by the click binding and lifecycle binding
    // factories, each time together with lifecycleHelper.
    public InstanceProvider eventSourceProvider;
    public InstanceProvider<ListenerBinding<ClickListener>> clickBindingProvider;
    public InstanceProvider<PingSender> pingSenderProvider;
    public InstanceProvider<JSONObject> adJsonProvider;
    public InstanceProvider<AdJsonConfig> adJsonConfigProvider;
    public InstanceProvider<ActiveViewState> activeViewStateProvider;
    public InstanceProvider<ActiveViewTimer> activeViewTimerProvider;
    public InstanceProvider<ActiveViewMonitor> activeViewMonitorProvider;
    public InstanceProvider<Set<ListenerBinding<ClickListener>>> activeViewClickBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<ClickListener>>> clickBindingsProvider;
    public InstanceProvider<ClickEmitter> clickEmitterProvider;
    public InstanceProvider<EventRelay> eventRelayProvider;
    public InstanceProvider<ListenerBinding<ImpressionListener>> relayImpressionBindingProvider;
    public InstanceProvider<AdResponseBundle> responseBundleProvider;
    public InstanceProvider<AdRequestConfig> requestConfigProvider;
    public InstanceProvider<AdRequestTracker> requestTrackerProvider;
    public InstanceProvider<View> containerViewProvider;
    public InstanceProvider<AdViewTracker> viewTrackerProvider;
    public InstanceProvider<ListenerBinding<ImpressionListener>> trackerImpressionBindingProvider;
    public InstanceProvider<OverlayController> overlayControllerProvider;
    public InstanceProvider<ListenerBinding<LoadListener>> overlayLoadBindingProvider;
    public InstanceProvider<ListenerBinding<LoadListener>> relayLoadBindingProvider;
    public InstanceProvider<ListenerBinding<VisibilityListener>> relayVisibilityBindingProvider;
    public InstanceProvider<Set<ListenerBinding<VisibilityListener>>> visibilityBindingsProvider;
    public InstanceProvider<VisibilityEmitter> visibilityEmitterProvider;
    public InstanceProvider<ListenerBinding<LoadListener>> visibilityLoadBindingProvider;
    public InstanceProvider<ListenerBinding<LoadListener>> trackerLoadBindingProvider;
    public InstanceProvider<Set<ListenerBinding<LoadListener>>> activeViewLoadBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<LoadListener>>> loadBindingsProvider;
    public InstanceProvider<LoadEmitter> loadEmitterProvider;
    public InstanceProvider<AdRefresher> adRefresherProvider;
    public InstanceProvider<Set<ListenerBinding<ImpressionListener>>> viewImpressionBindingsProvider;
    public InstanceProvider<ViewabilityChecker> viewabilityCheckerProvider;
    public InstanceProvider<View> adViewProvider;
    public InstanceProvider<ViewabilityTracker> viewabilityTrackerProvider;
    public InstanceProvider<ListenerBinding<ImpressionListener>> viewabilityImpressionBindingProvider;
    public InstanceProvider<Set<ListenerBinding<ImpressionListener>>> impressionBindingsProvider;
    public InstanceProvider<ImpressionEmitter> impressionEmitterProvider;
    public InstanceProvider<ListenerBinding<AdTapListener>> overlayTapBindingProvider;
    public InstanceProvider<ListenerBinding<AdTapListener>> relayTapBindingProvider;
    public InstanceProvider<ListenerBinding<AdTapListener>> trackerTapBindingProvider;
    public InstanceProvider<Set<ListenerBinding<AdTapListener>>> tapBindingsProvider;
    public InstanceProvider<AdTapEmitter> tapEmitterProvider;
    public InstanceProvider<PolicyChecker> policyCheckerProvider;
    public InstanceProvider<ListenerBinding<PolicyListener>> policyBindingProvider;
    public InstanceProvider<Set<ListenerBinding<PolicyListener>>> policyBindingsProvider;
    public InstanceProvider<PolicyEmitter> policyEmitterProvider;
    public InstanceProvider<ListenerBinding<MetadataListener>> relayMetadataBindingProvider;
    public InstanceProvider<ListenerBinding<MetadataListener>> visibilityMetadataBindingProvider;
    public InstanceProvider<Set<ListenerBinding<MetadataListener>>> metadataBindingsProvider;
    public InstanceProvider<MetadataEmitter> metadataEmitterProvider;
    public InstanceProvider<AdStateAggregator> stateAggregatorProvider;
    public InstanceProvider<Set<ListenerBinding<LifecycleListener>>> coreLifecycleBindingsProvider;
    public InstanceProvider<ListenerBinding<LifecycleListener>> lifecycleBindingProvider;
    public InstanceProvider<ListenerBinding<LifecycleListener>> trackerLifecycleBindingProvider;
    public InstanceProvider<ViewSizeInfo> viewSizeProvider;
    public InstanceProvider<ViewLayoutTracker> layoutTrackerProvider;
    public InstanceProvider<ListenerBinding<LifecycleListener>> layoutLifecycleBindingProvider;
    public InstanceProvider<ListenerBinding<LifecycleListener>> viewLifecycleBindingProvider;
    public InstanceProvider<Set<ListenerBinding<LifecycleListener>>> lifecycleBindingsProvider;
    public InstanceProvider<LifecycleEmitter> lifecycleEmitterProvider;
    public InstanceProvider<ImpressionReporter> impressionReporterProvider;
    public InstanceProvider<ListenerBinding<OverlayListener>> overlayBindingProvider;
    public InstanceProvider<ListenerBinding<OverlayListener>> layoutOverlayBindingProvider;
    public InstanceProvider<Set<ListenerBinding<OverlayListener>>> overlayBindingsProvider;
    public InstanceProvider<OverlayEmitter> overlayEmitterProvider;
    public InstanceProvider<Set<ListenerBinding<AppEventListener>>> appEventBindingsProvider;
    public InstanceProvider<AppEventEmitter> appEventEmitterProvider;
    public InstanceProvider<ListenerBinding<RewardListener>> overlayRewardBindingProvider;
    public InstanceProvider<Set<ListenerBinding<RewardListener>>> viewRewardBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<RewardListener>>> rewardBindingsProvider;
    public InstanceProvider<RewardEmitter> rewardEmitterProvider;
    public InstanceProvider<ListenerBinding<FailureListener>> relayFailureBindingProvider;
    public InstanceProvider<ListenerBinding<FailureListener>> trackerFailureBindingProvider;
    public InstanceProvider<Set<ListenerBinding<FailureListener>>> viewFailureBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<FailureListener>>> failureBindingsProvider;
    public InstanceProvider<FailureEmitter> failureEmitterProvider;
    public InstanceProvider<ListenerBinding<ShowErrorListener>> overlayShowErrorBindingProvider;
    public InstanceProvider<Set<ListenerBinding<ShowErrorListener>>> showErrorBindingsProvider;
    public InstanceProvider<ShowErrorEmitter> showErrorEmitterProvider;
    public InstanceProvider<Set<ListenerBinding<VideoListener>>> coreVideoBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<VideoListener>>> activeViewVideoBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<VideoListener>>> videoBindingsProvider;
    public InstanceProvider<VideoEmitter> videoEmitterProvider;
    public InstanceProvider<AdTrackingConfig> trackingConfigProvider;
    public InstanceProvider<ClickHandler> clickHandlerProvider;
    public InstanceProvider<ListenerBinding<MuteListener>> viewMuteBindingProvider;
    public InstanceProvider<Set<ListenerBinding<MuteListener>>> muteBindingsProvider;
    public InstanceProvider<MuteEmitter> muteEmitterProvider;
    public InstanceProvider<AdLoader> adLoaderProvider;
    public InstanceProvider<SurfaceMonitor> surfaceMonitorProvider;
    public InstanceProvider<Set<ListenerBinding<SurfaceListener>>> surfaceBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<SurfaceListener>>> allSurfaceBindingsProvider;
    public InstanceProvider<SurfaceEmitter> surfaceEmitterProvider;
    public InstanceProvider<AdSurface> adSurfaceProvider;

    // Factories receive the field values current at the moment they are called, so a field still
    // unassigned would be passed as null. Keep each assignment below every provider it takes.
    public AdComponent(AdRequestComponent appModule, NetworkModule networkModule, ViewModule viewModule, CoreModule coreModule) {
        this.appModule = appModule;
        this.networkModule = networkModule;
        this.viewModule = viewModule;
        this.coreModule = coreModule;
        // A new event bus and tracking module are made per component. The event bus goes only to
        // ClickHandlerFactory, and the tracking module only to TrackingConfigFactory.
        this.eventBus = new EventBusModule();
        this.trackingModule = new TrackingModule();
        // Configuration comes from the network module without CachingProvider wrapping and is
        // widely shared. The event source, ad JSON, request tracker, view tracker, overlay
        // controller, visibility and video emitters, refresher, policy checker, state aggregator,
        // layout tracker, view lifecycle binding and tracking config all take it.
        this.configurationProvider = ConfigurationFactory.create(networkModule);
        // The event source combines the activity context, this configuration and the app-wide
        // video config.
        this.eventSourceProvider = CachingProvider.wrap(EventSourceFactory.create(AdRequestComponent.activityContextProvider(appModule), configurationProvider,
                AppComponent.videoConfigProvider(appModule.appComponent)));
        this.clickBindingProvider = CachingProvider.wrap(ClickBindingFactory.create(lifecycleHelper, eventSourceProvider));
        this.pingSenderProvider = CachingProvider.wrap(PingSenderFactory.create(AppComponent.pingClientProvider(appModule.appComponent)));
        // Ad JSON is derived from configuration. It feeds the ad JSON config on the next line and
        // the three active-view binding sets built later for click, load and video.
        this.adJsonProvider = CachingProvider.wrap(AdJsonFactory.create(configurationProvider));
        this.adJsonConfigProvider = CachingProvider.wrap(AdJsonConfigFactory.create(configurationProvider, AppComponent.appInfoProvider(appModule.appComponent),
                adJsonProvider, FlagDefaultsFactory.create()));
        // Active-view state, timer and monitor form a chain. The state reads the app context and
        // ad JSON config, and the timer uses the ad JSON config, the ping sender and the serial
        // executor. The monitor combines both with the ping sender, the main executor and the
        // app-wide active-view config.
        this.activeViewStateProvider = CachingProvider.wrap(ActiveViewStateFactory.create(AdRequestComponent.appContextProvider(appModule), adJsonConfigProvider));
        this.activeViewTimerProvider = CachingProvider.wrap(ActiveViewTimerFactory.create(adJsonConfigProvider, pingSenderProvider,
                (InstanceProvider) SerialExecutorFactory.instance()));
        this.activeViewMonitorProvider = CachingProvider.wrap(ActiveViewMonitorFactory.create(pingSenderProvider, activeViewStateProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent), activeViewTimerProvider,
                AppComponent.activeViewConfigProvider(appModule.appComponent)));
        // The monitor is turned into binding sets here for clicks and further down for load and
        // video, each time with the UI executor and ad JSON. It is also passed to AdLoaderFactory.
        this.activeViewClickBindingsProvider = CachingProvider.wrap(ActiveViewClickBindingsFactory.create(activeViewMonitorProvider,
                (InstanceProvider) UiExecutorFactory.instance(), adJsonProvider));
        // The builder's two arguments equal the numbers of add and addAll calls that follow: here
        // one single binding and three contributed sets. Each set builder in this constructor
        // keeps that match, for example builder(6, 3) for load events.
        SetProviderBuilder clickBindings = SetProviders.builder(1, 3);
        clickBindings.addAll(AdRequestComponent.mediationClickListeners(appModule));
        clickBindings.addAll(AdRequestComponent.customClickListeners(appModule));
        clickBindings.add(clickBindingProvider);
        clickBindings.addAll(activeViewClickBindingsProvider);
        this.clickBindingsProvider = clickBindings.build();
        // The same click emitter is later handed to SurfaceMonitorFactory and AdLoaderFactory and
        // is what getWebView returns.
        this.clickEmitterProvider = CachingProvider.wrap(ClickEmitterFactory.create(clickBindingsProvider));
        // One event relay backs the relay bindings for impression, load, visibility, tap, metadata
        // and failure events, each created with the app's main executor provider. getNetworkWiring
        // also places the relay in the AdSessionState.
        this.eventRelayProvider = CachingProvider.wrap(EventRelayFactory.create());
        this.relayImpressionBindingProvider = CachingProvider.wrap(RelayImpressionBindingFactory.create(eventRelayProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent)));
        // The response bundle and request config come straight from the network module without
        // CachingProvider wrapping, like configuration.
        this.responseBundleProvider = ResponseBundleFactory.create(networkModule);
        this.requestConfigProvider = RequestConfigFactory.create(networkModule);
        this.requestTrackerProvider = CachingProvider.wrap(AdRequestTrackerFactory.create(AppComponent.dispatcherProvider(appModule.appComponent),
                AdRequestComponent.adUnitIdProvider(appModule), configurationProvider, requestConfigProvider));
        this.containerViewProvider = ContainerViewFactory.create(viewModule);
        // The view tracker gathers the app context, UI and scheduled executors, response and
        // configuration data, web view, request tracker, container view, clock, ad size and flag
        // store. Its bindings for impression, load, tap, lifecycle and failure are created below,
        // all with the UI executor and none wrapped in CachingProvider.
        this.viewTrackerProvider = CachingProvider.wrap(AdViewTrackerFactory.create(AdRequestComponent.appContextProvider(appModule),
                (InstanceProvider) UiExecutorFactory.instance(), AppComponent.scheduledExecutorProvider(appModule.appComponent),
                responseBundleProvider, configurationProvider, AdRequestComponent.webViewProvider(appModule), requestTrackerProvider,
                containerViewProvider, AppComponent.clockProvider(appModule.appComponent), AdRequestComponent.adSizeProvider(appModule),
                AppComponent.flagStoreProvider(appModule.appComponent)));
        this.trackerImpressionBindingProvider = TrackerImpressionBindingFactory.create(viewTrackerProvider, (InstanceProvider) UiExecutorFactory.instance());
        // The overlay controller backs four bindings built further down, for load, tap, reward and
        // show-error events. Each is wrapped in CachingProvider and given the UI executor.
        this.overlayControllerProvider = CachingProvider.wrap(OverlayControllerFactory.create(AdRequestComponent.appContextProvider(appModule),
                AppComponent.taskProvider(appModule.appComponent), AppComponent.localeResolverProvider(appModule.appComponent),
                responseBundleProvider, configurationProvider, AppComponent.dispatcherProvider(appModule.appComponent)));
        this.overlayLoadBindingProvider = CachingProvider.wrap(OverlayLoadBindingFactory.create(overlayControllerProvider,
                (InstanceProvider) UiExecutorFactory.instance()));
        this.relayLoadBindingProvider = CachingProvider.wrap(RelayLoadBindingFactory.create(eventRelayProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent)));
        this.relayVisibilityBindingProvider = CachingProvider.wrap(RelayVisibilityBindingFactory.create(eventRelayProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent)));
        // The visibility set joins the request's mediation visibility listeners with the relay
        // binding. The resulting emitter also reads configuration and is itself turned into a load
        // binding and a metadata binding.
        SetProviderBuilder visibilityBindings = SetProviders.builder(1, 1);
        visibilityBindings.addAll(AdRequestComponent.mediationVisibilityListeners(appModule));
        visibilityBindings.add(relayVisibilityBindingProvider);
        this.visibilityBindingsProvider = visibilityBindings.build();
        this.visibilityEmitterProvider = CachingProvider.wrap(VisibilityEmitterFactory.create(visibilityBindingsProvider, configurationProvider));
        this.visibilityLoadBindingProvider = VisibilityLoadBindingFactory.create(visibilityEmitterProvider, (InstanceProvider) UiExecutorFactory.instance());
        this.trackerLoadBindingProvider = TrackerLoadBindingFactory.create(viewTrackerProvider, (InstanceProvider) UiExecutorFactory.instance());
        this.activeViewLoadBindingsProvider = CachingProvider.wrap(ActiveViewLoadBindingsFactory.create(activeViewMonitorProvider,
                (InstanceProvider) UiExecutorFactory.instance(), adJsonProvider));
        // The six single bindings are the request's mediation and custom load listeners plus the
        // overlay, relay, visibility and tracker bindings. The three sets are mediation, custom
        // and active-view contributions. This set has to be complete before the load emitter
        // exists.
        SetProviderBuilder loadBindings = SetProviders.builder(6, 3);
        loadBindings.add(AdRequestComponent.mediationLoadListener(appModule));
        loadBindings.add(AdRequestComponent.customLoadListener(appModule));
        loadBindings.addAll(AdRequestComponent.mediationLoadListeners(appModule));
        loadBindings.addAll(AdRequestComponent.customLoadListeners(appModule));
        loadBindings.add(overlayLoadBindingProvider);
        loadBindings.add(relayLoadBindingProvider);
        loadBindings.add(visibilityLoadBindingProvider);
        loadBindings.add(trackerLoadBindingProvider);
        loadBindings.addAll(activeViewLoadBindingsProvider);
        this.loadBindingsProvider = loadBindings.build();
        this.loadEmitterProvider = CachingProvider.wrap(LoadEmitterFactory.create(loadBindingsProvider));
        // The refresher depends on the load emitter, and the view module wraps the refresher into
        // impression, reward and failure binding sets. So the load set and emitter must precede
        // those three sets.
        this.adRefresherProvider = CachingProvider.wrap(AdRefresherFactory.create(loadEmitterProvider, configurationProvider,
                AppComponent.scheduledExecutorProvider(appModule.appComponent), (InstanceProvider) UiExecutorFactory.instance()));
        this.viewImpressionBindingsProvider = ViewImpressionBindingsFactory.create(viewModule, adRefresherProvider);
        this.viewabilityCheckerProvider = ViewabilityCheckerFactory.create(viewModule, AdRequestComponent.appContextProvider(appModule),
                AdRequestComponent.viewConfigProvider(appModule));
        this.adViewProvider = AdViewFactory.create(viewModule);
        // The viewability tracker combines a checker, built by the view module from the app
        // context and view config, with the cipher, the ad view and a clock. Its impression
        // binding joins the impression set.
        this.viewabilityTrackerProvider = CachingProvider.wrap(ViewabilityTrackerFactory.create(viewabilityCheckerProvider,
                AdRequestComponent.appContextProvider(appModule), AppComponent.cipherProvider(appModule.appComponent), adViewProvider,
                ClockFactory.instance()));
        this.viewabilityImpressionBindingProvider = ViewabilityImpressionBindingFactory.create(viewModule, viewabilityTrackerProvider,
                (InstanceProvider) UiExecutorFactory.instance());
        // The four single bindings are the mediation impression listener and the relay, tracker
        // and viewability bindings. The three sets are mediation, custom and refresher-based view
        // contributions.
        SetProviderBuilder impressionBindings = SetProviders.builder(4, 3);
        impressionBindings.add(AdRequestComponent.mediationImpressionListener(appModule));
        impressionBindings.addAll(AdRequestComponent.mediationImpressionListeners(appModule));
        impressionBindings.addAll(AdRequestComponent.customImpressionListeners(appModule));
        impressionBindings.add(relayImpressionBindingProvider);
        impressionBindings.add(trackerImpressionBindingProvider);
        impressionBindings.addAll(viewImpressionBindingsProvider);
        impressionBindings.add(viewabilityImpressionBindingProvider);
        this.impressionBindingsProvider = impressionBindings.build();
        this.impressionEmitterProvider = CachingProvider.wrap(ImpressionEmitterFactory.create(impressionBindingsProvider));
        this.overlayTapBindingProvider = CachingProvider.wrap(OverlayTapBindingFactory.create(overlayControllerProvider,
                (InstanceProvider) UiExecutorFactory.instance()));
        this.relayTapBindingProvider = CachingProvider.wrap(RelayTapBindingFactory.create(eventRelayProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent)));
        this.trackerTapBindingProvider = TrackerTapBindingFactory.create(viewTrackerProvider, (InstanceProvider) UiExecutorFactory.instance());
        // The five single bindings are the mediation and custom tap listeners plus the overlay,
        // relay and tracker bindings. The two sets are the request's mediation and custom tap
        // listener sets.
        SetProviderBuilder tapBindings = SetProviders.builder(5, 2);
        tapBindings.add(AdRequestComponent.mediationTapListener(appModule));
        tapBindings.add(AdRequestComponent.customTapListener(appModule));
        tapBindings.addAll(AdRequestComponent.mediationTapListeners(appModule));
        tapBindings.addAll(AdRequestComponent.customTapListeners(appModule));
        tapBindings.add(overlayTapBindingProvider);
        tapBindings.add(relayTapBindingProvider);
        tapBindings.add(trackerTapBindingProvider);
        this.tapBindingsProvider = tapBindings.build();
        this.tapEmitterProvider = CachingProvider.wrap(AdTapEmitterFactory.create(tapBindingsProvider));
        // The policy checker reads configuration and the ad unit id. Its UI-executor binding is
        // combined with the request's policy listeners into the set behind the policy emitter.
        this.policyCheckerProvider = CachingProvider.wrap(PolicyCheckerFactory.create(configurationProvider, AdRequestComponent.adUnitIdProvider(appModule)));
        this.policyBindingProvider = PolicyBindingFactory.create(policyCheckerProvider, (InstanceProvider) UiExecutorFactory.instance());
        SetProviderBuilder policyBindings = SetProviders.builder(1, 1);
        policyBindings.addAll(AdRequestComponent.policyListeners(appModule));
        policyBindings.add(policyBindingProvider);
        this.policyBindingsProvider = policyBindings.build();
        this.policyEmitterProvider = CachingProvider.wrap(PolicyEmitterFactory.create(policyBindingsProvider));
        this.relayMetadataBindingProvider = CachingProvider.wrap(RelayMetadataBindingFactory.create(eventRelayProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent)));
        this.visibilityMetadataBindingProvider = VisibilityMetadataBindingFactory.create(visibilityEmitterProvider, (InstanceProvider) UiExecutorFactory.instance());
        // The metadata set joins the request's metadata listeners with the relay binding and a
        // binding on the visibility emitter. That is why the visibility emitter is built before
        // this set.
        SetProviderBuilder metadataBindings = SetProviders.builder(2, 1);
        metadataBindings.addAll(AdRequestComponent.metadataListeners(appModule));
        metadataBindings.add(relayMetadataBindingProvider);
        metadataBindings.add(visibilityMetadataBindingProvider);
        this.metadataBindingsProvider = metadataBindings.build();
        this.metadataEmitterProvider = CachingProvider.wrap(MetadataEmitterFactory.create(metadataBindingsProvider));
        // The state aggregator reads the load and metadata emitters, so both sets are built first.
        // The core module then turns the aggregator into lifecycle and video binding sets.
        this.stateAggregatorProvider = CachingProvider.wrap(AdStateAggregatorFactory.create(configurationProvider, loadEmitterProvider, metadataEmitterProvider));
        // This provider is constructed directly rather than through a factory, and it is not
        // wrapped in CachingProvider.
        this.coreLifecycleBindingsProvider = new CoreLifecycleBindings(coreModule, stateAggregatorProvider);
        this.lifecycleBindingProvider = CachingProvider.wrap(LifecycleBindingFactory.create(lifecycleHelper, eventSourceProvider));
        this.trackerLifecycleBindingProvider = TrackerLifecycleBindingFactory.create(viewTrackerProvider, (InstanceProvider) UiExecutorFactory.instance());
        this.viewSizeProvider = ViewSizeFactory.create(viewModule);
        this.layoutTrackerProvider = CachingProvider.wrap(ViewLayoutTrackerFactory.create(AdRequestComponent.appContextProvider(appModule),
                viewSizeProvider, configurationProvider, AppComponent.appInfoProvider(appModule.appComponent), ClockFactory.instance()));
        this.layoutLifecycleBindingProvider = LayoutLifecycleBindingFactory.create(viewModule, layoutTrackerProvider);
        this.viewLifecycleBindingProvider = ViewLifecycleBindingFactory.create(viewModule, AdRequestComponent.activityContextProvider(appModule),
                AppComponent.appInfoProvider(appModule.appComponent), configurationProvider, AdRequestComponent.viewConfigProvider(appModule));
        // The eight single bindings are the request's mediation, custom, adapter and renderer
        // listeners plus the event-source, tracker, layout and view bindings. The four sets are
        // mediation, custom, adapter and core contributions.
        SetProviderBuilder lifecycleBindings = SetProviders.builder(8, 4);
        lifecycleBindings.add(AdRequestComponent.mediationLifecycleListener(appModule));
        lifecycleBindings.add(AdRequestComponent.customLifecycleListener(appModule));
        lifecycleBindings.add(AdRequestComponent.adapterLifecycleListener(appModule));
        lifecycleBindings.addAll(AdRequestComponent.mediationLifecycleListeners(appModule));
        lifecycleBindings.addAll(AdRequestComponent.customLifecycleListeners(appModule));
        lifecycleBindings.addAll(AdRequestComponent.adapterLifecycleListeners(appModule));
        lifecycleBindings.add(AdRequestComponent.rendererLifecycleListener(appModule));
        lifecycleBindings.addAll(coreLifecycleBindingsProvider);
        lifecycleBindings.add(lifecycleBindingProvider);
        lifecycleBindings.add(trackerLifecycleBindingProvider);
        lifecycleBindings.add(layoutLifecycleBindingProvider);
        lifecycleBindings.add(viewLifecycleBindingProvider);
        this.lifecycleBindingsProvider = lifecycleBindings.build();
        this.lifecycleEmitterProvider = CachingProvider.wrap(LifecycleEmitterFactory.create(lifecycleBindingsProvider));
        // The impression reporter wraps the impression emitter, and its binding sits in the
        // overlay set. The overlay set therefore depends on the whole impression chain built
        // above.
        this.impressionReporterProvider = CachingProvider.wrap(ImpressionReporterFactory.create(impressionEmitterProvider));
        this.overlayBindingProvider = OverlayBindingFactory.create(lifecycleHelper, impressionReporterProvider);
        this.layoutOverlayBindingProvider = LayoutOverlayBindingFactory.create(viewModule, layoutTrackerProvider);
        SetProviderBuilder overlayBindings = SetProviders.builder(2, 1);
        overlayBindings.addAll(AdRequestComponent.overlayListeners(appModule));
        overlayBindings.add(overlayBindingProvider);
        overlayBindings.add(layoutOverlayBindingProvider);
        this.overlayBindingsProvider = overlayBindings.build();
        this.overlayEmitterProvider = CachingProvider.wrap(OverlayEmitterFactory.create(overlayBindingsProvider));
        // There are no built-in app-event bindings. As builder(0, 1) shows, the set holds only
        // what the request component contributes.
        SetProviderBuilder appEventBindings = SetProviders.builder(0, 1);
        appEventBindings.addAll(AdRequestComponent.appEventListeners(appModule));
        this.appEventBindingsProvider = appEventBindings.build();
        this.appEventEmitterProvider = CachingProvider.wrap(AppEventEmitterFactory.create(appEventBindingsProvider));
        this.overlayRewardBindingProvider = CachingProvider.wrap(OverlayRewardBindingFactory.create(overlayControllerProvider,
                (InstanceProvider) UiExecutorFactory.instance()));
        this.viewRewardBindingsProvider = ViewRewardBindingsFactory.create(viewModule, adRefresherProvider);
        SetProviderBuilder rewardBindings = SetProviders.builder(1, 1);
        rewardBindings.add(overlayRewardBindingProvider);
        rewardBindings.addAll(viewRewardBindingsProvider);
        this.rewardBindingsProvider = rewardBindings.build();
        this.rewardEmitterProvider = CachingProvider.wrap(RewardEmitterFactory.create(rewardBindingsProvider));
        this.relayFailureBindingProvider = CachingProvider.wrap(RelayFailureBindingFactory.create(eventRelayProvider,
                AppComponent.mainExecutorProvider(appModule.appComponent)));
        this.trackerFailureBindingProvider = TrackerFailureBindingFactory.create(viewTrackerProvider, (InstanceProvider) UiExecutorFactory.instance());
        this.viewFailureBindingsProvider = ViewFailureBindingsFactory.create(viewModule, adRefresherProvider);
        // The two single bindings come from the relay and the view tracker. The two sets are the
        // request's failure listeners and the refresher-based view bindings.
        SetProviderBuilder failureBindings = SetProviders.builder(2, 2);
        failureBindings.addAll(AdRequestComponent.failureListeners(appModule));
        failureBindings.add(relayFailureBindingProvider);
        failureBindings.add(trackerFailureBindingProvider);
        failureBindings.addAll(viewFailureBindingsProvider);
        this.failureBindingsProvider = failureBindings.build();
        // Unlike the other emitters, this one is not passed through CachingProvider.wrap.
        // ShowErrorEmitterFactory receives it together with the show-error set and the UI
        // executor.
        this.failureEmitterProvider = FailureEmitterFactory.create(failureBindingsProvider);
        this.overlayShowErrorBindingProvider = CachingProvider.wrap(OverlayShowErrorBindingFactory.create(overlayControllerProvider,
                (InstanceProvider) UiExecutorFactory.instance()));
        // builder(1, 0) means the show-error set holds only the overlay controller's binding.
        SetProviderBuilder showErrorBindings = SetProviders.builder(1, 0);
        showErrorBindings.add(overlayShowErrorBindingProvider);
        this.showErrorBindingsProvider = showErrorBindings.build();
        this.showErrorEmitterProvider = CachingProvider.wrap(ShowErrorEmitterFactory.create(failureEmitterProvider, showErrorBindingsProvider,
                (InstanceProvider) UiExecutorFactory.instance()));
        this.coreVideoBindingsProvider = new CoreVideoBindings(coreModule, stateAggregatorProvider);
        this.activeViewVideoBindingsProvider = CachingProvider.wrap(ActiveViewVideoBindingsFactory.create(activeViewMonitorProvider,
                (InstanceProvider) UiExecutorFactory.instance(), adJsonProvider));
        // The video set has no single bindings. It merges the request's video listeners, the core
        // module's aggregator-based bindings and the active-view monitor's bindings.
        SetProviderBuilder videoBindings = SetProviders.builder(0, 3);
        videoBindings.addAll(AdRequestComponent.videoListeners(appModule));
        videoBindings.addAll(coreVideoBindingsProvider);
        videoBindings.addAll(activeViewVideoBindingsProvider);
        this.videoBindingsProvider = videoBindings.build();
        this.videoEmitterProvider = CachingProvider.wrap(VideoEmitterFactory.create(AdRequestComponent.activityContextProvider(appModule),
                videoBindingsProvider, configurationProvider));
        // The tracking config combines the tracking module, activity context, app info,
        // configuration and app-wide tracking settings. Both the click handler and AdLoader
        // consume it.
        this.trackingConfigProvider = CachingProvider.wrap(TrackingConfigFactory.create(trackingModule, AdRequestComponent.activityContextProvider(appModule),
                AppComponent.appInfoProvider(appModule.appComponent), configurationProvider,
                AppComponent.trackingSettingsProvider(appModule.appComponent)));
        this.clickHandlerProvider = CachingProvider.wrap(ClickHandlerFactory.create(eventBus, AdRequestComponent.activityContextProvider(appModule),
                trackingConfigProvider));
        this.viewMuteBindingProvider = ViewMuteBindingFactory.create(viewModule, AppComponent.mainExecutorProvider(appModule.appComponent));
        SetProviderBuilder muteBindings = SetProviders.builder(1, 1);
        muteBindings.addAll(AdRequestComponent.muteListeners(appModule));
        muteBindings.add(viewMuteBindingProvider);
        this.muteBindingsProvider = muteBindings.build();
        this.muteEmitterProvider = CachingProvider.wrap(MuteEmitterFactory.create(muteBindingsProvider));
        // AdLoader takes the tap, impression, overlay, video, click and mute emitters along with
        // native assets, the listener hub, the main executor, the active-view monitor, the click
        // handler, the tracking config and the clock. It has to follow all of these assignments.
        this.adLoaderProvider = CachingProvider.wrap(AdLoaderFactory.create(tapEmitterProvider, impressionEmitterProvider,
                AdRequestComponent.nativeAssetsProvider(appModule), overlayEmitterProvider, AdRequestComponent.listenerHubProvider(appModule),
                AppComponent.mainExecutorProvider(appModule.appComponent), videoEmitterProvider, activeViewMonitorProvider,
                clickHandlerProvider, clickEmitterProvider, trackingConfigProvider, AppComponent.clockProvider(appModule.appComponent),
                muteEmitterProvider));
        // The surface chain runs from the monitor, built on the click emitter, to the view
        // module's bindings, then to a one-set collection and its emitter.
        this.surfaceMonitorProvider = CachingProvider.wrap(SurfaceMonitorFactory.create(clickEmitterProvider));
        this.surfaceBindingsProvider = SurfaceBindingsFactory.create(surfaceMonitorProvider);
        SetProviderBuilder surfaceBindings = SetProviders.builder(0, 1);
        surfaceBindings.addAll(surfaceBindingsProvider);
        this.allSurfaceBindingsProvider = surfaceBindings.build();
        this.surfaceEmitterProvider = CachingProvider.wrap(SurfaceEmitterFactory.create(allSurfaceBindingsProvider));
        // This is the last assignment. It pairs the overlay emitter with the surface emitter.
        this.adSurfaceProvider = CachingProvider.wrap(AdSurfaceFactory.create(overlayEmitterProvider, surfaceEmitterProvider));
    }

    // Returns what clickEmitterProvider yields, the same provider given to AdLoader and
    // SurfaceMonitor.
    @Override
    public final ClickEmitter getWebView() {
        return clickEmitterProvider.get();
    }

    @Override
    public final ImpressionEmitter getSignalProvider() {
        return impressionEmitterProvider.get();
    }

    @Override
    public final AdTapEmitter getAdSession() {
        return tapEmitterProvider.get();
    }

    @Override
    public final LoadEmitter getAdConfig() {
        return loadEmitterProvider.get();
    }

    @Override
    public final PolicyEmitter getPolicy() {
        return policyEmitterProvider.get();
    }

    // Builds a new RenderInput on every call from nine values: the tap, load, impression,
    // lifecycle, overlay, app-event, reward and show-error emitters, plus the listener hub fetched
    // from the request component.
    @Override
    public final RenderInput getRenderInput() {
        return new RenderInput(tapEmitterProvider.get(), loadEmitterProvider.get(), impressionEmitterProvider.get(), lifecycleEmitterProvider.get(),
                (ListenerHub) AdRequestComponent.listenerHubProvider(appModule).get(), overlayEmitterProvider.get(), appEventEmitterProvider.get(),
                rewardEmitterProvider.get(), showErrorEmitterProvider.get());
    }

    // Takes the same nine arguments in the same order as getRenderInput but packs them into a
    // BidInput.
    @Override
    public final BidInput getBidInput() {
        return new BidInput(tapEmitterProvider.get(), loadEmitterProvider.get(), impressionEmitterProvider.get(), lifecycleEmitterProvider.get(),
                (ListenerHub) AdRequestComponent.listenerHubProvider(appModule).get(), overlayEmitterProvider.get(), appEventEmitterProvider.get(),
                rewardEmitterProvider.get(), showErrorEmitterProvider.get());
    }

    @Override
    public final AdWiring getNetworkWiring() {
        // The response bundle, configuration and ad unit are read through the factories' provide
        // methods on networkModule rather than through the provider fields, with configuration and
        // response bundle each read twice. The request state is captured with snapshot() at call
        // time.
        return AdWiringFactory.create(new AdSessionState(ResponseBundleFactory.provide(networkModule), ConfigurationFactory.provide(networkModule),
                clickEmitterProvider.get(), lifecycleEmitterProvider.get(), AdRequestComponent.requestState(appModule).snapshot(),
                new AdUnitInfo(ConfigurationFactory.provide(networkModule), AdUnitFactory.provide(networkModule),
                        (AdUnitRegistry) AdRequestComponent.adUnitRegistryProvider(appModule).get()), eventRelayProvider.get()),
                viewModule.viewHolder(), coreModule.renderer(), coreModule.eventRegistry(), coreModule.layoutCallbacks(),
                new ResponseLocaleInfo((LocaleResolver) AppComponent.localeResolverProvider(appModule.appComponent).get(),
                        ResponseBundleFactory.provide(networkModule)), ViewModuleAccess.provide(viewModule));
    }

    // Returns the loader from adLoaderProvider; every emitter it holds was wired in the
    // constructor.
    @Override
    public final AdLoader getAdLoader() {
        return adLoaderProvider.get();
    }

    // Returns the surface that combines the overlay and surface emitters.
    @Override
    public final AdSurface getSurface() {
        return adSurfaceProvider.get();
    }

}
