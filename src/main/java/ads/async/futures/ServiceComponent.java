/*
 * Wires the provider graph behind one ad response. Each field holds a provider, and the
 * constructor links them, so a get on one provider can draw on those it was given. Inputs come
 * from the client module, config module, request factories and the AppComponent. A set of signal
 * providers is aggregated into bundleLoader, which feeds adRequestProvider. The chain ends at
 * adLoaderFactory, whose value getAdResponse returns. Factories receive field values at the moment
 * they are called, so the constructor must assign each provider before any later line passes it
 * on.
 */
package ads.async.futures;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ServiceComponent extends ServiceComponentBase {
    /**
     * Source of every AppComponent.xProvider(component) lookup in the constructor.
     */
    public final AppComponent component;
    public Provider3<AdLoader> adLoaderProvider;
    public Provider3<String> applicationId;
    public Provider3<Context> applicationContext;
    public Provider3<Context> moduleContext;
    public Provider3<ApplicationInfo> applicationInfo;
    public Provider3<String> versionString;
    public Provider3<MobileAdsConfig> mobileAdsConfig;
    public Provider3<String> sessionToken;
    public Provider3<PackageInfo> packageInfo;
    public Provider3<String> packageName;
    public Provider3<FutureResult<String>> versionSupplier;
    public Provider3<TimeInfo> timeProvider;
    public Provider3<ClientConfig> clientConfig;
    public Provider3<RequestInfo> requestInfo;
    public Provider3<AdRequestConfig> adRequestConfig;
    public Provider3<String> deviceId;
    public Provider3<MetadataSource> metadataProvider;
    public Provider3<StorageManager> storageManager;
    /**
     * Built from the RequestFactoryModule and consumed by networkClient.
     */
    public Provider3<RequestEnvelope.Builder> initializer;
    public Provider3<NetworkClient> networkClient;
    public Provider3<RequestExecutor> requestExecutor;
    public Provider3<AdRequestData> adRequestProvider;
    public Provider3<SessionInitializer> sessionInitializer;
    /**
     * Provides the PipelineRunner, which runs with the merged listener store. versionSupplier,
     * adRequestProvider and adLoaderFactory all take it.
     */
    public Provider3<PipelineRunner> keyProvider;
    public Provider3<HttpRequester> httpRequester;
    public Provider3<AdLoadingSignal> adLoadingProvider;
    public Provider3<InterstitialSignal> interstitialLoader;
    public Provider3<NativeAdSignal> nativeAdLoader;
    public Provider3<Set<String>> testDeviceIds;
    public Provider3<AdSettingsSignal> adSettingsProvider;
    public Provider3<RewardSignal> rewardLoader;
    public Provider3<SessionCheckSignal> sessionCheck;
    /**
     * Raw type; it holds the playback signal provider built from testDeviceIds.
     */
    public Provider3 playbackProvider;
    public Provider3<Bundle> metadataBundle;
    public Provider3<PolicySignal> gmaPolicy;
    public Provider3<AdSignal> adSignalProvider;
    public Provider3<AdMetadataSignal> adMetadataLoader;
    public Provider3<AdPolicySignal> adPolicy;
    public Provider3<ContentSignal> contentProvider;
    public Provider3<AdConfig> adConfigProvider;
    public Provider3<AdManagerSignal> adManagerProvider;
    public Provider3<AdStorageSignal> adStorage;
    public Provider3<FutureResult<String>> userAgentSupplier;
    public Provider3<LoaderHelperSignal> adLoaderHelper;
    public Provider3<NetworkSignal> networkProvider;
    public Provider3<EventSignal> eventProvider;
    public Provider3<BannerSignal> bannerFactory;
    public Provider3<VideoSignal> videoProvider;
    public Provider3<SessionDelegateSignal> sessionDelegate;
    public Provider3<AdProviderSignal> adProvider;
    public Provider3<AdCacheSignal> adCacheProvider;
    public Provider3<ContextSignal> contextProvider;
    public Provider3<LocaleInfo> localeProvider;
    public Provider3<ViewSignal> viewProvider;
    public Provider3<LoaderSignal> loaderProvider;
    public Provider3<ConsentSignal> consentProvider;
    public Provider3<SignalConfig> signalsConfigProvider;
    public Provider3<BannerViewSignal> bannerViewProvider;
    public Provider3<SessionTokenSignal> gmpProvider;
    public Provider3<ConfigSignal> configProvider;
    /**
     * The set of all 31 signal providers that bundleLoader aggregates.
     */
    public Provider3<Set<SignalProvider<? extends Signal<Bundle>>>> bundleHandlers;
    public Provider3<SignalAggregator<Bundle>> bundleLoader;
    public Provider3<StageHandler> signalsProvider;
    public Provider3<StageHandler> rendererProvider;
    public Provider3<SignalsCollector> signalsCollector;
    public Provider3<RequestBuilder> requestBuilderProvider;
    public Provider3<SessionHandler> sessionProvider;
    /**
     * Raw type; it holds the one-element set built from SessionListenerFactory.
     */
    public Provider3 sessionFactory;
    public Provider3<SignalSource> viewFactory;
    public Provider3<SignalHolder> viewFactoryWrapper;
    public Provider3<CacheHandler> cacheProvider;
    public Provider3<ListenerBinding<PipelineListener>> bannerProvider;
    public Provider3<ListenerBinding<PipelineListener>> interstitialProvider;
    public Provider3<Set<ListenerBinding<PipelineListener>>> eventListeners;
    public Provider3<Set<ListenerBinding<PipelineListener>>> cacheListeners;
    public Provider3<Set<ListenerBinding<PipelineListener>>> bannerListeners;
    /**
     * Raw type; it wraps the merged listener set for the pipeline runner.
     */
    public Provider3 listenerStore;
    /**
     * Maps the SIGNALS and RENDERER stages to their stage handlers for signalsCollector.
     */
    public Provider3<Map<PipelineStage, StageHandler>> rendererMap;
    /**
     * End of the graph; getAdResponse reads its value.
     */
    public Provider3<FutureResult<AdResponse>> adLoaderFactory;

    public ServiceComponent(final AppComponent app, final RequestFactoryModule factories, final EventModule eventModule, final CacheModule cacheModule, final ClientModule aditionRequest, final ConfigModule configModule, final AdConfig adConfig, final SignalConfig signalConfig) {
        this.component = app;
        // The application id comes from the client module. adRequestConfig needs it, and
        // applicationContext needs adRequestConfig, so these lines keep this order.
        this.applicationId = ApplicationIdFactory.create(aditionRequest);
        this.adRequestConfig = CachingProvider.of(AdRequestConfigFactory.create(configModule, AppComponent.requestContextProvider(this.component), this.applicationId));
        this.applicationContext = ApplicationContextFactory.create(configModule, this.adRequestConfig);
        this.packageName = PackageNameFactory.create(this.applicationContext);
        this.initializer = CachingProvider.of(new RequestEnvelopeFactory(factories));
        this.sessionToken = CachingProvider.of(SessionTokenFactory.create());
        // networkClient takes the package name, envelope initializer and session token, all
        // assigned just above. A provider passed before its field is set would be captured as
        // null.
        this.networkClient = CachingProvider.of(NetworkClientFactory.create(AppComponent.contextProvider(this.component), this.packageName, AppComponent.versionInfoProvider(this.component), this.initializer, this.sessionToken));
        this.signalsProvider = CachingProvider.of(SignalsStageFactory.create());
        this.rendererProvider = CachingProvider.of(RendererStageFactory.create());
        // The builder is sized for two entries, the signals stage and the renderer stage.
        final MapProviderBuilder mapBuilder = MapProviderFactory.builder(2);
        mapBuilder.put(PipelineStage.SIGNALS, this.signalsProvider);
        mapBuilder.put(PipelineStage.RENDERER, this.rendererProvider);
        this.rendererMap = mapBuilder.build();
        this.signalsCollector = SignalsCollectorFactory.create(this.networkClient, this.rendererMap);
        // ExecutorFactory.instance() is cast to a raw Provider3 wherever a factory's parameter
        // type differs; every such call passes that same instance.
        this.eventListeners = CachingProvider.of(EventListenersFactory.create((Provider3) ExecutorFactory.instance(), this.signalsCollector));
        this.requestBuilderProvider = CachingProvider.of(RequestBuilderFactory.create(AppComponent.requestSettingsProvider(this.component)));
        // The builder's two counts match the calls that follow: one single add and no addAll.
        final SetProviderBuilder setBuilder = SetProviderFactory.builder(1, 0);
        setBuilder.add(SessionListenerFactory.create());
        this.sessionFactory = setBuilder.build();
        // The session handler needs the request builder, the session listener set and the app
        // clock, so it comes after all three.
        this.sessionProvider = CachingProvider.of(SessionHandlerFactory.create(this.requestBuilderProvider, this.sessionFactory, AppComponent.clockProvider(this.component)));
        this.interstitialProvider = CachingProvider.of(InterstitialListenerFactory.create(this.sessionProvider, (Provider3) ExecutorFactory.instance()));
        this.cacheProvider = CachingProvider.of(CacheHandlerFactory.create(AppComponent.cacheConfigProvider(this.component), AppComponent.cacheStoreProvider(this.component)));
        this.cacheListeners = CacheListenersFactory.create(cacheModule, this.cacheProvider, (Provider3) ExecutorFactory.instance());
        this.viewFactory = CachingProvider.of(SignalSourceFactory.create());
        this.viewFactoryWrapper = SignalsFactory.of(this.viewFactory);
        this.bannerProvider = CachingProvider.of(BannerListenerFactory.create(this.viewFactoryWrapper, (Provider3) ExecutorFactory.instance()));
        // Sized for two single adds, the interstitial and banner listeners, and two addAll calls,
        // the event and cache listener sets. Changing the calls means changing these counts.
        final SetProviderBuilder listenersBuilder = SetProviderFactory.builder(2, 2);
        listenersBuilder.addAll(this.eventListeners);
        listenersBuilder.add(this.interstitialProvider);
        listenersBuilder.addAll(this.cacheListeners);
        listenersBuilder.add(this.bannerProvider);
        this.bannerListeners = listenersBuilder.build();
        this.listenerStore = ListenerStoreFactory.create(this.bannerListeners);
        // The pipeline runner gets both the shared executor and the app executor, plus the
        // listener store, which must already exist here.
        this.keyProvider = CachingProvider.of(PipelineRunnerFactory.create(ExecutorFactory.instance(), AppComponent.executorProvider(this.component), this.listenerStore));
        final Provider3 appContextProvider = AppComponent.contextProvider(this.component);
        this.httpRequester = new HttpRequesterFactory(appContextProvider);

        // Draws on six app-level session providers plus fresh SessionDefaults; requestExecutor
        // then pairs it with httpRequester.
        this.sessionInitializer = SessionInitializerFactory.create(AppComponent.contextProvider(this.component), AppComponent.sessionStoreProvider(this.component), SessionDefaultsFactory.create(), AppComponent.sessionConfigProvider(this.component), AppComponent.sessionListenerProvider(this.component), AppComponent.sessionSettingsProvider(this.component));
        this.requestExecutor = new RequestExecutorFactory(AppComponent.executorProvider(this.component), ExecutorFactory.instance(), this.httpRequester, this.sessionInitializer);
        this.adLoaderProvider = new AdLoaderProviderFactory((Provider3) ExecutorFactory.instance(), this.requestExecutor);
        // moduleContext derives from the client module and applicationContext; applicationInfo,
        // packageInfo and versionSupplier build on it.
        this.moduleContext = CachingProvider.of(ModuleContextFactory.create(aditionRequest, this.applicationContext));
        this.applicationInfo = ApplicationInfoFactory.create(this.moduleContext);
        this.packageInfo = CachingProvider.of(PackageInfoFactory.create(this.moduleContext, this.applicationInfo));
        // Depends on keyProvider, so this must follow the pipeline wiring above.
        this.versionSupplier = CachingProvider.of(VersionFactory.create(this.keyProvider, this.moduleContext));
        this.mobileAdsConfig = MobileAdsConfigFactory.create(configModule, this.adRequestConfig);
        this.clientConfig = ClientConfigFactory.create(configModule, this.adRequestConfig);
        this.requestInfo = RequestInfoFactory.create(aditionRequest);
        // The time info starts a chain, time info to metadata source to device id, and each link
        // takes the one before it.
        this.timeProvider = CachingProvider.of(TimeInfoFactory.create(AppComponent.clockProvider(this.component), this.clientConfig, this.requestInfo));
        this.metadataProvider = CachingProvider.of(MetadataSourceFactory.create(AppComponent.clockProvider(this.component), this.timeProvider));
        this.deviceId = DeviceIdFactory.create(aditionRequest, this.metadataProvider);
        this.storageManager = CachingProvider.of(StorageManagerFactory.create(this.applicationContext, this.clientConfig));
        this.adLoadingProvider = AdLoadingSignalFactory.create(this.deviceId, AppComponent.loadingConfigProvider(this.component), this.metadataProvider, this.storageManager, this.requestInfo);
        this.interstitialLoader = InterstitialSignalFactory.create(AppComponent.interstitialSignalProvider(this.component), this.requestInfo, this.applicationContext, AppComponent.schedulerProvider(this.component));
        this.nativeAdLoader = NativeAdSignalFactory.create(this.requestInfo);
        // Shared by adSettingsProvider and playbackProvider, so it is assigned before both.
        this.testDeviceIds = CachingProvider.of(new TestDeviceIdsFactory(factories));
        this.adSettingsProvider = AdSettingsSignalFactory.create(AppComponent.settingsProvider(this.component), this.applicationContext, this.testDeviceIds);
        this.rewardLoader = RewardSignalFactory.create(this.deviceId, AppComponent.settingsProvider(this.component), AppComponent.localeSourceProvider(this.component));
        this.sessionCheck = SessionCheckSignalFactory.create(this.moduleContext, ExecutorFactory.instance());
        this.playbackProvider = PlaybackSignalFactory.create(this.testDeviceIds);
        this.metadataBundle = MetadataBundleFactory.create(aditionRequest);
        this.gmaPolicy = PolicySignalFactory.create(ExecutorFactory.instance(), this.metadataBundle);
        this.adSignalProvider = AdSignalFactory.create(this.applicationContext, ExecutorFactory.instance());
        this.adMetadataLoader = AdMetadataSignalFactory.create(this.applicationInfo, this.packageInfo);
        this.adPolicy = AdPolicySignalFactory.create(AppComponent.contextProvider(this.component), this.applicationId);
        // The adConfig argument is wrapped as a provider directly rather than built by a factory,
        // and contentProvider reads it through that provider.
        this.adConfigProvider = NullableInstances.ofNullable(adConfig);
        this.contentProvider = ContentSignalFactory.create(this.adConfigProvider);
        this.adManagerProvider = AdManagerSignalFactory.create(ExecutorFactory.instance(), this.requestInfo, AppComponent.versionInfoProvider(this.component));
        this.adStorage = AdStorageSignalFactory.create(ExecutorFactory.instance(), this.applicationContext);
        this.userAgentSupplier = CachingProvider.of(UserAgentFactory.create(AppComponent.userAgentSourceProvider(this.component), this.applicationContext, ExecutorFactory.instance()));
        this.adLoaderHelper = LoaderHelperSignalFactory.create(this.userAgentSupplier, (Provider3) ExecutorFactory.instance());
        this.networkProvider = NetworkSignalFactory.create(ExecutorFactory.instance(), this.applicationContext, AppComponent.versionInfoProvider(this.component));
        this.eventProvider = EventSignalFactory.create(ExecutorFactory.instance(), this.applicationContext);
        this.bannerFactory = BannerSignalFactory.create(ExecutorFactory.instance());
        this.videoProvider = VideoSignalFactory.create(AppComponent.videoConfigProvider(this.component), ExecutorFactory.instance(), this.applicationContext);
        this.sessionDelegate = SessionDelegateSignalFactory.create(ExecutorFactory.instance());
        this.adProvider = AdProviderSignalFactory.create(ExecutorFactory.instance(), AppComponent.adSourceProvider(this.component));
        this.adCacheProvider = AdCacheSignalFactory.create((Provider3) ExecutorFactory.instance(), AppComponent.schedulerProvider(this.component));
        this.contextProvider = ContextSignalFactory.create(AppComponent.contentConfigProvider(this.component), AppComponent.executorProvider(this.component), this.mobileAdsConfig, this.applicationInfo, this.requestInfo);
        // versionString feeds both viewProvider and configProvider, so it precedes them.
        this.versionString = CachingProvider.of(new VersionStringFactory(factories));
        this.localeProvider = CachingProvider.of(LocaleInfoFactory.create(AppComponent.localeSourceProvider(this.component)));
        this.viewProvider = ViewSignalFactory.create(ExecutorFactory.instance(), AppComponent.executorProvider(this.component), this.versionString, AppComponent.viewConfigProvider(this.component), this.moduleContext, this.requestInfo, this.localeProvider);
        this.loaderProvider = LoaderSignalFactory.create(this.applicationContext, AppComponent.executorProvider(this.component), (Provider3) ExecutorFactory.instance());
        this.consentProvider = ConsentSignalFactory.create(ExecutorFactory.instance(), this.applicationContext);
        // Wraps the signalConfig argument the same way adConfig was wrapped; bannerViewProvider
        // reads it.
        this.signalsConfigProvider = NullableInstances.ofNullable(signalConfig);
        this.bannerViewProvider = BannerViewSignalFactory.create(this.signalsConfigProvider);
        this.gmpProvider = SessionTokenSignalFactory.create(this.sessionToken);
        this.configProvider = ConfigSignalFactory.create(ExecutorFactory.instance(), AppComponent.configSourceProvider(this.component), this.requestInfo, this.versionString);
        // Sized for 31 single entries, matching the 31 add calls below, and adding or removing a
        // signal means changing the count. Two entries come straight from AppComponent rather than
        // from fields here.
        final SetProviderBuilder bundleBuilder = SetProviderFactory.builder(31, 0);
        bundleBuilder.add(this.adLoadingProvider);
        bundleBuilder.add(this.interstitialLoader);
        bundleBuilder.add(this.nativeAdLoader);
        bundleBuilder.add(this.adSettingsProvider);
        bundleBuilder.add(this.rewardLoader);
        bundleBuilder.add(this.sessionCheck);
        bundleBuilder.add(this.playbackProvider);
        bundleBuilder.add(this.gmaPolicy);
        bundleBuilder.add(this.adSignalProvider);
        bundleBuilder.add(this.adMetadataLoader);
        bundleBuilder.add(this.adPolicy);
        bundleBuilder.add(this.contentProvider);
        bundleBuilder.add(this.adManagerProvider);
        bundleBuilder.add(this.adStorage);
        bundleBuilder.add(this.adLoaderHelper);
        bundleBuilder.add(this.networkProvider);
        // The same AppComponent provider also feeds interstitialLoader above, so that source
        // appears both through it and directly in the set.
        bundleBuilder.add(AppComponent.interstitialSignalProvider(this.component));
        bundleBuilder.add(this.eventProvider);
        bundleBuilder.add(AppComponent.bundleSignalProvider(this.component));
        bundleBuilder.add(this.bannerFactory);
        bundleBuilder.add(this.videoProvider);
        bundleBuilder.add(this.sessionDelegate);
        bundleBuilder.add(this.adProvider);
        bundleBuilder.add(this.adCacheProvider);
        bundleBuilder.add(this.contextProvider);
        bundleBuilder.add(this.viewProvider);
        bundleBuilder.add(this.loaderProvider);
        bundleBuilder.add(this.consentProvider);
        bundleBuilder.add(this.bannerViewProvider);
        bundleBuilder.add(this.gmpProvider);
        bundleBuilder.add(this.configProvider);
        this.bundleHandlers = bundleBuilder.build();
        // The double cast adapts the shared executor provider to Provider3<Executor>.
        this.bundleLoader = SignalAggregatorFactory.create((Provider3<Executor>) (Provider3) ExecutorFactory.instance(), this.bundleHandlers);
        // Joins the pipeline runner, version, package and build info, mobile ads config, session
        // token and the aggregated signal bundle into the request data provider.
        this.adRequestProvider = AdRequestDataFactory.create(this.keyProvider, AppComponent.versionInfoProvider(this.component), this.applicationInfo, this.packageName, BuildInfoFactory.create(), this.packageInfo, this.versionSupplier, this.mobileAdsConfig, this.sessionToken, this.bundleLoader);
        // Last link: combines the pipeline runner, the ad loader provider and the request data.
        this.adLoaderFactory = CachingProvider.of(new AdResponseFactory(this.keyProvider, this.adLoaderProvider, this.adRequestProvider));
    }

    /**
     * The tag only tells this overload apart and is not forwarded; adConfig and signalConfig are
     * passed on as given.
     */
    public ServiceComponent(final AppComponent app, final RequestFactoryModule factories, final EventModule eventModule, final CacheModule cacheModule, final ClientModule aditionRequest, final ConfigModule configModule, final AdConfig adConfig, final SignalConfig signalConfig, final ConstructorTag tag) {
        this(app, factories, eventModule, cacheModule, aditionRequest, configModule, adConfig, signalConfig);
    }

    @Override
    public final FutureResult<AdResponse> getAdResponse() {
        // Each call goes through adLoaderFactory.get().
        return this.adLoaderFactory.get();
    }
}
