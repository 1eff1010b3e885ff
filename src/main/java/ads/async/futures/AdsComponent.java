/*
 * Builds, in its constructor, the whole provider graph for one ad session from the parent
 * component and three modules, then hands out ad objects from it. Listener sets are assembled per
 * event type from parent-supplied listeners plus local ones, and each set feeds one events object.
 * A single LoadCoordinator, network client and event scheduler are each subscribed to several of
 * those sets. The AdCache is attached last through a deferred provider, which closes a cycle with
 * the media providers. The getters and loader factories only resolve providers built there.
 */
package ads.async.futures;

import android.view.View;

import java.util.Set;

public final class AdsComponent extends BaseAdsComponent {
    /**
     * Kept for the AdMetadataEvents provider, which both loader factories resolve from the parent
     * at call time rather than from this component.
     */
    public final ParentComponent parentComponent;
    /**
     * One tracker shared by the signal-listener, ping-listener and external-event-listener
     * factories, so all three observe the same instance.
     */
    public final LifecycleTracker lifecycleTracker = new LifecycleTracker();
    /**
     * Built straight from the session module without CachingProvider; read by the context, reward,
     * loader, network, signal-cache, renderer, web-view, session, service and network-monitor
     * providers.
     */
    public Provider<AdSettings> settingsProvider;
    /**
     * Raw-typed; holds the request context that both the signal-listener and ping-listener
     * factories take.
     */
    public Provider contextProvider;
    public Provider<ListenerEntry<SignalListener>> eventsProvider;
    public Provider<Set<ListenerEntry<SignalListener>>> eventSetProvider;
    public Provider<AdSignals> requestProvider;
    public Provider<EventScheduler> schedulerProvider;
    public Provider<ListenerEntry<AdEventListener>> cacheProvider;
    public Provider<AdClock> clockProvider;
    public Provider<AdTimer> timerProvider;
    public Provider<RewardData> rewardProvider;
    public Provider<View> viewProvider;
    public Provider<LoadCoordinator> loaderProvider;
    public Provider<ListenerEntry<AdEventListener>> listenerProvider;
    public Provider<Set<ListenerEntry<AdEventListener>>> listenerSetProvider;
    public Provider<AdEventSource> adProvider;
    public Provider<NetworkClient> networkProvider;
    public Provider<ListenerEntry<ConfigListener>> impressionProvider;
    public Provider<ListenerEntry<ConfigListener>> clickProvider;
    public Provider<ListenerEntry<ConfigListener>> tapProvider;
    public Provider<Set<ListenerEntry<ConfigListener>>> tapSetProvider;
    public Provider<AdConfig> configProvider;
    public Provider<ListenerEntry<AdRequestListener>> eventProvider;
    public Provider<ListenerEntry<AdRequestListener>> dispatchProvider;
    public Provider<ListenerEntry<TrackerListener>> adapterProvider;
    public Provider<AdTracker> trackerProvider;
    public Provider<ListenerEntry<TrackerListener>> trackerListProvider;
    public Provider<Set<ListenerEntry<TrackerListener>>> trackerSetProvider;
    public Provider<SignalCache> signalCache;
    public Provider<ListenerEntry<AdRequestListener>> signalHandler;
    public Provider<ListenerEntry<AdRequestListener>> signalWatcher;
    public Provider<Set<ListenerEntry<AdRequestListener>>> signalHandlerSet;
    public Provider<AdRequestHandler> adSignalProvider;
    public Provider<Renderer> rendererProvider;
    public Provider<ListenerEntry<RendererListener>> rendererListener;
    public Provider<Set<ListenerEntry<RendererListener>>> rendererSet;
    public Provider<RendererEvents> rendererFactory;
    public Provider<ListenerEntry<PingListener>> pingListener;
    public Provider<ListenerEntry<PingListener>> pingObserver;
    public Provider<Set<ListenerEntry<PingListener>>> pingObserverSet;
    public Provider<PingEvents> pingProvider;
    public Provider<RequestCounter> requestCounter;
    public Provider<ListenerEntry<sdk.mobile.platform.services.api.listeners.events.ExternalEventListener>> gmsListener;
    public Provider<Set<ListenerEntry<sdk.mobile.platform.services.api.listeners.events.ExternalEventListener>>> gmsSet;
    public Provider<ExternalEvents> gmsProvider;
    public Provider<AdViewContext> contextHolder;
    public Provider<ViewWrapper> wrapperProvider;
    public Provider<ListenerEntry<sdk.mobile.platform.services.api.session.ClientListener>> clientProvider;
    public Provider<Set<ListenerEntry<sdk.mobile.platform.services.api.session.ClientListener>>> clientSetProvider;
    public Provider<PolicyEvents> policyProvider;
    public Provider<ListenerEntry<SignalTaskListener>> signalTaskProvider;
    public Provider<Set<ListenerEntry<SignalTaskListener>>> signalTaskSet;
    public Provider<SignalTaskEvents> taskExecutor;
    public Provider<ListenerEntry<InterstitialListener>> bannerProvider;
    public Provider<ListenerEntry<InterstitialListener>> interstitialProvider;
    public Provider<Set<ListenerEntry<InterstitialListener>>> interstitialSet;
    public Provider<InterstitialEvents> interstitialFactory;
    public Provider<ListenerEntry<RewardListener>> rewardProvider2;
    public Provider<Set<ListenerEntry<RewardListener>>> rewardSet;
    public Provider<RewardEvents> rewardFactory;
    public Provider<String> userAgent;
    public Provider<WebViewConfig> webViewProvider;
    public Provider<AdSessionParams> sessionProvider;
    public Provider<AdLoaderClient> loaderFactory;
    public Provider<AdObserverClient> observerFactory;
    public Provider<AdLoggerClient> loggerFactory;
    public Provider<AdService> serviceProvider;
    public Provider<ServiceHelper> providerHelper;
    public Provider<NetworkMonitor> networkMonitor;
    public Provider<DataStore> storeProvider;
    public Provider<StoreFactory> storeFactory;
    public Provider<CookieStore> cookieProvider;
    public Provider<CookieSet> cookieSetProvider;
    public Provider<JsBridge> bridgeProvider;
    /**
     * Filled only at the end of the constructor through DeferredProvider.setDelegate; until then
     * it is an empty placeholder that the media providers can already hold.
     */
    public Provider<AdCache> cacheMap;
    public Provider<MediaHandler> mediaProvider;
    public Provider<MediaSetHandler> mediaSetProvider;
    public Provider<MediaTracker> mediaTracker;
    public Provider<MediaObserver> mediaObserver;
    public Provider<MediaLoader> mediaFactory;
    public Provider<AdModule> module;

    /**
     * Fields are assigned in dependency order: each factory call takes providers created on
     * earlier lines, so moving a statement above a field it reads passes that field's default null
     * into the factory.
     */
    public AdsComponent(ParentComponent parent, SessionModule sessionModule, ViewModule viewModule, ServiceModule serviceModule) {
        this.parentComponent = parent;
        this.settingsProvider = AdSettingsFactory.create(sessionModule);
        this.contextProvider = CachingProvider.of(RequestContextFactory.create(ParentComponent.getRequestInfo(parent), this.settingsProvider, AppComponent.getTagStore(parent.appComponent)));
        this.eventsProvider = CachingProvider.of(SignalListenerFactory.create(this.lifecycleTracker, contextProvider));
        // The two arguments equal the counts of single providers and collection providers added
        // next, one and two here; every builder below follows the same pattern, so keep them
        // matching when contributors change.
        ListBuilder eventSetBuilder = SetFactory.builder(1, 2);
        eventSetBuilder.addCollectionProvider(ParentComponent.getSignalListeners(parent));
        eventSetBuilder.addCollectionProvider(ParentComponent.getExtraSignalListeners(parent));
        eventSetBuilder.addProvider(this.eventsProvider);
        this.eventSetProvider = eventSetBuilder.build();
        // AdSignals is built over the merged signal-listener set and is what getAdSignals returns.
        this.requestProvider = CachingProvider.of(AdSignalsFactory.create(this.eventSetProvider));
        // One scheduler shared by the cache, click, dispatch, adapter and banner listeners and by
        // the session parameters; each of those listeners is paired with the IO executor.
        this.schedulerProvider = CachingProvider.of(EventSchedulerFactory.create());
        this.cacheProvider = CachingProvider.of(CacheListenerFactory.create(this.schedulerProvider, AppComponent.getIoExecutorProvider(parent.appComponent)));
        // Clock and timer come straight from the session module without CachingProvider; the
        // locals let later lines reuse them.
        Provider<AdClock> clock = AdClockFactory.create(sessionModule);
        this.clockProvider = clock;
        Provider<AdTimer> timer = AdTimerFactory.create(sessionModule);
        this.timerProvider = timer;
        // Reward data is one of the inputs to the load coordinator below, so it has to exist
        // first.
        this.rewardProvider = CachingProvider.of(RewardDataFactory.create(AppComponent.getDispatcherFactory(parent.appComponent), ParentComponent.getTargeting(parent), this.settingsProvider, timer));
        Provider<View> view = AdViewFactory.create(viewModule);
        this.viewProvider = view;
        // The single cached LoadCoordinator; five listener entries below wrap it with the inline
        // executor, subscribing it to ad events, config, ad requests, pings and interstitial
        // events.
        this.loaderProvider = CachingProvider.of(LoadCoordinatorFactory.create(ParentComponent.getContext(parent), (Provider) InlineExecutorProvider.instance(), AppComponent.getScheduledExecutorProvider(parent.appComponent), clock, this.settingsProvider, ParentComponent.getLoadConfig(parent), this.rewardProvider, view, AppComponent.getTimeProvider(parent.appComponent), ParentComponent.getLoadOptions(parent), AppComponent.getFlagStore(parent.appComponent)));
        Provider<ListenerEntry<AdEventListener>> listener = LoadListenerFactory.create(this.loaderProvider, (Provider) InlineExecutorProvider.instance());
        this.listenerProvider = listener;
        // Three single contributors (the parent's listener, the cache listener and the load
        // listener) and two parent collections.
        ListBuilder listenerSetBuilder = SetFactory.builder(3, 2);
        listenerSetBuilder.addProvider(ParentComponent.getAdEventListener(parent));
        listenerSetBuilder.addCollectionProvider(ParentComponent.getAdEventListeners(parent));
        listenerSetBuilder.addCollectionProvider(ParentComponent.getExtraAdEventListeners(parent));
        listenerSetBuilder.addProvider(this.cacheProvider);
        listenerSetBuilder.addProvider(listener);
        this.listenerSetProvider = listenerSetBuilder.build();
        // AdEventSource merges that set; requestCounter later builds on it, and getAdEventSource
        // and both loaders receive it.
        this.adProvider = CachingProvider.of(AdEventSourceFactory.create(this.listenerSetProvider));
        // The shared network client; the impression, network-event, signal-task and reward
        // listeners each wrap it with the inline executor.
        this.networkProvider = CachingProvider.of(NetworkClientFactory.create(ParentComponent.getContext(parent), AppComponent.getTaskProvider(parent.appComponent), AppComponent.getLocaleResolver(parent.appComponent), clockProvider, settingsProvider, AppComponent.getDispatcherFactory(parent.appComponent)));
        // Listener entries built on the scheduler get the IO executor, while those built on the
        // network client, loader, tracker, signal cache or renderer get the inline executor.
        Provider<ListenerEntry<ConfigListener>> impression = CachingProvider.of(ImpressionListenerFactory.create(networkProvider, (Provider) InlineExecutorProvider.instance()));
        this.impressionProvider = impression;
        Provider<ListenerEntry<ConfigListener>> click = CachingProvider.of(ClickListenerFactory.create(schedulerProvider, AppComponent.getIoExecutorProvider(parent.appComponent)));
        this.clickProvider = click;
        Provider<ListenerEntry<ConfigListener>> tap = TapListenerFactory.create(loaderProvider, (Provider) InlineExecutorProvider.instance());
        this.tapProvider = tap;
        // Five single contributors (two from the parent plus impression, click and tap) and two
        // parent collections.
        ListBuilder configSetBuilder = SetFactory.builder(5, 2);
        configSetBuilder.addProvider(ParentComponent.getConfigListener(parent));
        configSetBuilder.addProvider(ParentComponent.getSecondaryConfigListener(parent));
        configSetBuilder.addCollectionProvider(ParentComponent.getConfigListeners(parent));
        configSetBuilder.addCollectionProvider(ParentComponent.getExtraConfigListeners(parent));
        configSetBuilder.addProvider(impression);
        configSetBuilder.addProvider(click);
        configSetBuilder.addProvider(tap);
        this.tapSetProvider = configSetBuilder.build();
        // AdConfig is built over the full config-listener set collected in tapSetProvider;
        // getConfig, both loaders and the service provider read it.
        this.configProvider = CachingProvider.of(AdConfigFactory.create(tapSetProvider));
        eventProvider = CachingProvider.of(NetworkEventListenerFactory.create(networkProvider, (Provider) InlineExecutorProvider.instance()));
        dispatchProvider = CachingProvider.of(DispatchListenerFactory.create(schedulerProvider, AppComponent.getIoExecutorProvider(parent.appComponent)));
        adapterProvider = CachingProvider.of(AdapterListenerFactory.create(schedulerProvider, AppComponent.getIoExecutorProvider(parent.appComponent)));
        // One tracker shared by its own listener entry and, at the end, by the AdCache.
        trackerProvider = CachingProvider.of(AdTrackerFactory.create());
        trackerListProvider = TrackerListenerFactory.create(trackerProvider, (Provider) InlineExecutorProvider.instance());
        // One parent collection plus the adapter and tracker listener entries.
        ListBuilder trackerSetBuilder = SetFactory.builder(2, 1);
        trackerSetBuilder.addCollectionProvider(ParentComponent.getTrackerListeners(parent));
        trackerSetBuilder.addProvider(adapterProvider);
        trackerSetBuilder.addProvider(trackerListProvider);
        this.trackerSetProvider = trackerSetBuilder.build();
        // The signal cache reads the tracker listener set, so the tracker chain has to be built
        // before it.
        signalCache = CachingProvider.of(SignalCacheFactory.create(trackerSetProvider, settingsProvider));
        signalHandler = SignalHandlerFactory.create(signalCache, (Provider) InlineExecutorProvider.instance());
        signalWatcher = LoadWatcherFactory.create(loaderProvider, (Provider) InlineExecutorProvider.instance());
        // Six single contributors (two from the parent, network-event, dispatch, signal handler
        // and load watcher) and two parent collections feed the request handler.
        ListBuilder requestSetBuilder = SetFactory.builder(6, 2);
        requestSetBuilder.addProvider(ParentComponent.getAdRequestListener(parent));
        requestSetBuilder.addProvider(ParentComponent.getSecondaryAdRequestListener(parent));
        requestSetBuilder.addCollectionProvider(ParentComponent.getAdRequestListeners(parent));
        requestSetBuilder.addCollectionProvider(ParentComponent.getExtraAdRequestListeners(parent));
        requestSetBuilder.addProvider(eventProvider);
        requestSetBuilder.addProvider(dispatchProvider);
        requestSetBuilder.addProvider(signalHandler);
        requestSetBuilder.addProvider(signalWatcher);
        signalHandlerSet = requestSetBuilder.build();
        // This AdRequestHandler goes to the service provider, getAdRequestFactory and both
        // loaders.
        adSignalProvider = CachingProvider.of(AdRequestHandlerFactory.create(signalHandlerSet));
        // The renderer takes settings and the parent's targeting, the same targeting given to the
        // reward data.
        rendererProvider = CachingProvider.of(RendererFactory.create(settingsProvider, ParentComponent.getTargeting(parent)));
        rendererListener = RendererListenerFactory.create(rendererProvider, (Provider) InlineExecutorProvider.instance());
        ListBuilder rendererSetBuilder = SetFactory.builder(1, 1);
        rendererSetBuilder.addCollectionProvider(ParentComponent.getRendererListeners(parent));
        rendererSetBuilder.addProvider(rendererListener);
        rendererSet = rendererSetBuilder.build();
        rendererFactory = CachingProvider.of(RendererEventsFactory.create(rendererSet));
        // Built from the same lifecycle tracker and context as the signal listener.
        pingListener = CachingProvider.of(PingListenerFactory.create(lifecycleTracker, contextProvider));
        pingObserver = LoadPingListenerFactory.create(loaderProvider, (Provider) InlineExecutorProvider.instance());
        // Six single contributors (four from the parent, the ping listener and the load ping
        // listener) and three parent collections.
        ListBuilder pingSetBuilder = SetFactory.builder(6, 3);
        pingSetBuilder.addProvider(ParentComponent.getPingListener(parent));
        pingSetBuilder.addProvider(ParentComponent.getSecondaryPingListener(parent));
        pingSetBuilder.addProvider(ParentComponent.getTertiaryPingListener(parent));
        pingSetBuilder.addCollectionProvider(ParentComponent.getPingListeners(parent));
        pingSetBuilder.addCollectionProvider(ParentComponent.getExtraPingListeners(parent));
        pingSetBuilder.addCollectionProvider(ParentComponent.getAdditionalPingListeners(parent));
        pingSetBuilder.addProvider(ParentComponent.getFallbackPingListener(parent));
        pingSetBuilder.addProvider(pingListener);
        pingSetBuilder.addProvider(pingObserver);
        pingObserverSet = pingSetBuilder.build();
        // Ping events feed both loaders and the session parameters.
        pingProvider = CachingProvider.of(PingEventsFactory.create(pingObserverSet));
        // Built over the ad event source and consumed only by the external event listener created
        // next.
        requestCounter = CachingProvider.of(RequestCounterFactory.create(adProvider));
        gmsListener = ExternalEventListenerFactory.create(lifecycleTracker, requestCounter);
        ListBuilder externalSetBuilder = SetFactory.builder(1, 1);
        externalSetBuilder.addCollectionProvider(ParentComponent.getExternalEventListeners(parent));
        externalSetBuilder.addProvider(gmsListener);
        gmsSet = externalSetBuilder.build();
        gmsProvider = CachingProvider.of(ExternalEventsFactory.create(gmsSet));
        // View context from the view module, shared by the view wrapper, cookie store, JS bridge,
        // all five media providers and the cache.
        contextHolder = AdViewContextFactory.create(viewModule);
        wrapperProvider = new ViewWrapperProvider(contextHolder);
        // Client listener entry built from the service module, the wrapped view and the IO
        // executor.
        clientProvider = new ClientListenerProvider(serviceModule, wrapperProvider, AppComponent.getIoExecutorProvider(parent.appComponent));
        ListBuilder clientSetBuilder = SetFactory.builder(1, 1);
        clientSetBuilder.addCollectionProvider(ParentComponent.getClientListeners(parent));
        clientSetBuilder.addProvider(clientProvider);
        clientSetProvider = clientSetBuilder.build();
        policyProvider = CachingProvider.of(PolicyEventsFactory.create(clientSetProvider));
        signalTaskProvider = CachingProvider.of(SignalTaskListenerFactory.create(networkProvider, (Provider) InlineExecutorProvider.instance()));
        // Only the local signal-task listener is in this set; the parent adds none.
        ListBuilder signalTaskSetBuilder = SetFactory.builder(1, 0);
        signalTaskSetBuilder.addProvider(signalTaskProvider);
        signalTaskSet = signalTaskSetBuilder.build();
        taskExecutor = CachingProvider.of(SignalTaskEventsFactory.create(signalTaskSet));
        bannerProvider = CachingProvider.of(BannerListenerFactory.create(schedulerProvider, AppComponent.getIoExecutorProvider(parent.appComponent)));
        interstitialProvider = InterstitialListenerFactory.create(loaderProvider, (Provider) InlineExecutorProvider.instance());
        ListBuilder interstitialSetBuilder = SetFactory.builder(2, 1);
        interstitialSetBuilder.addCollectionProvider(ParentComponent.getInterstitialListeners(parent));
        interstitialSetBuilder.addProvider(bannerProvider);
        interstitialSetBuilder.addProvider(interstitialProvider);
        interstitialSet = interstitialSetBuilder.build();
        // Not wrapped in CachingProvider; its only consumer is the reward events provider below.
        interstitialFactory = InterstitialEventsFactory.create(interstitialSet);
        rewardProvider2 = CachingProvider.of(RewardListenerFactory.create(networkProvider, (Provider) InlineExecutorProvider.instance()));
        ListBuilder rewardSetBuilder = SetFactory.builder(1, 0);
        rewardSetBuilder.addProvider(rewardProvider2);
        this.rewardSet = rewardSetBuilder.build();
        // Reward events combine the interstitial events with the reward listener set and receive
        // the inline executor.
        this.rewardFactory = CachingProvider.of(RewardEventsFactory.create(interstitialFactory, rewardSet, (Provider) InlineExecutorProvider.instance()));
        // User agent from the session module, read by the web-view config and by three of the
        // media providers.
        this.userAgent = UserAgentFactory.create(sessionModule);
        this.webViewProvider = WebViewConfigFactory.create(settingsProvider, userAgent, ParentComponent.getWebViewSettings(parent));
        // Session parameters gather clock, settings, signals, ping events, parent extras, web-view
        // config and scheduler; in this component they are passed only to the AdCache factory.
        sessionProvider = AdSessionParamsFactory.create(clockProvider, settingsProvider, requestProvider, pingProvider, ParentComponent.getSessionExtras(parent), webViewProvider, schedulerProvider);
        // Loader, observer and logger clients come from the service module and are combined by the
        // service provider below.
        loaderFactory = new AdLoaderClientProvider(serviceModule);
        observerFactory = new AdObserverClientProvider(serviceModule);
        loggerFactory = new AdLoggerClientProvider(serviceModule);
        // AdService ties the three clients to the request handler, config, request info, settings,
        // app info and request config; only the ServiceHelper provider reads it here.
        serviceProvider = CachingProvider.of(new AdServiceProvider(loaderFactory, observerFactory, loggerFactory, adSignalProvider, configProvider, ParentComponent.getRequestInfo(parent), settingsProvider, AppComponent.getAppInfo(parent.appComponent), ParentComponent.getRequestConfig(parent)));
        providerHelper = new ServiceHelperProvider(serviceModule, serviceProvider);
        // Network monitor depends only on settings and is shared by the JS bridge and the cache.
        networkMonitor = CachingProvider.of(new NetworkMonitorProvider(settingsProvider));
        storeProvider = new DataStoreProvider(serviceModule);
        storeFactory = new StoreFactoryProvider(serviceModule);
        cookieProvider = CookieStoreFactory.create(contextHolder);
        cookieSetProvider = CachingProvider.of(CookieSetFactory.create(cookieProvider));
        // The JS bridge receives both the IO and the inline executor along with the cookie set and
        // network monitor; the media loader and the cache read it.
        bridgeProvider = JsBridgeFactory.create(ParentComponent.getBridgeConfig(parent), ParentComponent.getRequestConfig(parent), networkMonitor, contextHolder, storeProvider, storeFactory, AppComponent.getIoExecutorProvider(parent.appComponent), (Provider) InlineExecutorProvider.instance(), cookieSetProvider);
        // A placeholder is needed because the five media providers take cacheMap while the AdCache
        // built below takes all five of them; once the delegate is set, resolving cacheMap reaches
        // that cache.
        this.cacheMap = new DeferredProvider<>();
        this.mediaProvider = CachingProvider.of(MediaHandlerFactory.create(userAgent, cacheMap, contextHolder));
        this.mediaSetProvider = CachingProvider.of(MediaSetHandlerFactory.create(userAgent, cacheMap, contextHolder));
        this.mediaTracker = CachingProvider.of(MediaTrackerFactory.create(userAgent, cacheMap, contextHolder));
        this.mediaObserver = CachingProvider.of(MediaObserverFactory.create(cacheMap, contextHolder));
        this.mediaFactory = CachingProvider.of(MediaLoaderFactory.create(ParentComponent.getContext(parent), contextHolder, bridgeProvider, cacheMap));
        // Built from the view module, context and request config; passed only to the AdCache.
        this.module = AdModuleFactory.create(viewModule, ParentComponent.getContext(parent), ParentComponent.getRequestConfig(parent));
        // the cache is wired last because the media providers above already depend on it
        DeferredProvider.setDelegate(cacheMap,
                CachingProvider.of(AdCacheFactory.create(sessionProvider, AppComponent.getIoExecutorProvider(parent.appComponent), contextHolder,
                        providerHelper, bridgeProvider, networkMonitor, ParentComponent.getCacheConfig(parent), mediaProvider,
                        mediaSetProvider, mediaTracker, mediaObserver, mediaFactory, module,
                        AppComponent.getTimeProvider(parent.appComponent), AppComponent.getAppInfo(parent.appComponent),
                        ParentComponent.getContext(parent), cookieSetProvider, trackerProvider)));
    }

    /**
     * Ignores the marker and delegates to the main constructor.
     */
    public AdsComponent(ParentComponent parent, SessionModule sessionModule, ViewModule viewModule, ServiceModule serviceModule, ConstructorMarker marker) {
        this(parent, sessionModule, viewModule, serviceModule);
    }

    /**
     * The five getters below return whatever their CachingProvider-wrapped fields yield, the same
     * providers the loaders read.
     */
    @Override
    public final AdSignals getAdSignals() {
        return (AdSignals) this.requestProvider.get();
    }

    @Override
    public final AdEventSource getAdEventSource() {
        return (AdEventSource) this.adProvider.get();
    }

    @Override
    public final AdConfig getConfig() {
        return (AdConfig) this.configProvider.get();
    }

    @Override
    public final AdRequestHandler getAdRequestFactory() {
        return (AdRequestHandler) this.adSignalProvider.get();
    }

    @Override
    public final RendererEvents getRendererFactory() {
        return (RendererEvents) this.rendererFactory.get();
    }

    /**
     * Builds a new AdLoader per call from nine dependencies; eight come from this component and
     * the metadata events come from the parent component.
     */
    @Override
    public final AdLoader createAdLoader() {
        return new AdLoader((AdConfig) this.configProvider.get(), (AdRequestHandler) this.adSignalProvider.get(), (AdEventSource) this.adProvider
                .get(), (PingEvents) this.pingProvider.get(), (AdMetadataEvents) ParentComponent.getAdMetadataEvents(this.parentComponent).get(), (ExternalEvents) this.gmsProvider
                .get(), (PolicyEvents) this.policyProvider.get(), (SignalTaskEvents) this.taskExecutor.get(), this.rewardFactory.get());
    }

    /**
     * Takes the same nine arguments in the same order as createAdLoader, differing only in the
     * class constructed.
     */
    @Override
    public final InterstitialLoader createInterstitialLoader() {
        return new InterstitialLoader((AdConfig) this.configProvider.get(), (AdRequestHandler) this.adSignalProvider.get(), (AdEventSource) this.adProvider
                .get(), (PingEvents) this.pingProvider.get(), (AdMetadataEvents) ParentComponent.getAdMetadataEvents(this.parentComponent).get(), (ExternalEvents) this.gmsProvider
                .get(), (PolicyEvents) this.policyProvider.get(), (SignalTaskEvents) this.taskExecutor.get(), this.rewardFactory.get());
    }

    /**
     * Resolves through the deferred provider, so it reaches the AdCache attached at the end of the
     * constructor.
     */
    @Override
    public final AdCache getCacheMap() {
        return (AdCache) this.cacheMap.get();
    }
}
