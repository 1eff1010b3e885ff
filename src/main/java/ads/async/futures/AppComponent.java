/*
 * Builds and holds the application-wide dependency graph. The constructor turns five modules into
 * provider objects, connects each factory to the providers it needs, and stores them in public
 * fields. Instance methods meet the AbstractAppComponent contract in three ways: they call get()
 * on a field, build a TimeoutScheduler afresh, or return a new child builder bound to this
 * component. Package-private static accessors hand the raw providers and the two kept modules to
 * other classes in the package. All wiring happens once, in constructor order. A later change to a
 * field reaches only code that reads the field after the change.
 */
package ads.async.futures;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import net.weldelin.add.gym.internal.ads.zzbbx;
import vendor.sdk.mobile.base.api.settings.ClientSettings;
import vendor.sdk.mobile.base.shared.time.Clock;

public final class AppComponent extends AbstractAppComponent {
  /**
   * Kept so getClientModule can hand it out; the five client-derived providers (settings, options,
   * callbacks, extras, flags) were already built from it in the constructor.
   */
  public final ClientModule clientModule;
  /**
   * Kept for getApplicationModule; in the constructor it feeds the context, weak context, ads
   * info, both strings, device and runtime info, component binding and both adapter registry
   * factories.
   */
  public final ApplicationModule applicationModule;
  /**
   * Provider fields are public and not final, so code holding the component can replace one. A
   * replacement does not reach factories built earlier, because they captured the previous
   * provider object when the constructor passed it in.
   */
  public Provider3<Executor> executorProvider;
  public Provider3<ThreadFactory> threadFactoryProvider;
  public Provider3<ScheduledExecutorService> scheduledExecutorProvider;
  public Provider3<TaskRunner> primaryTaskRunnerProvider;
  public Provider3<Clock> clockProvider;
  public Provider3<AdEventRegistry> eventRegistryProvider;
  public Provider3<AdEventMonitor> eventMonitorProvider;
  public Provider3<Context> contextProvider;
  public Provider3<zzbbx> adsInfoProvider;
  public Provider3<AdapterRegistry<Adapter, PrimaryAdapterCallback>> primaryAdapterRegistryProvider;
  public Provider3<LoadTracker> loadTrackerProvider;
  public Provider3<WeakReference<Context>> weakContextProvider;
  public Provider3<String> primaryStringProvider;
  public Provider3<String> secondaryStringProvider;
  public Provider3<NamedSettings> namedSettingsProvider;
  public Provider3<ConfigLoader> configLoaderProvider;
  public Provider3<ConfigSession> configSessionProvider;
  public Provider3<SignalCollector> signalCollectorProvider;
  public Provider3<FlagSet> flagSetProvider;
  public Provider3<EventDispatcher> eventDispatcherProvider;
  public Provider3<AdCoordinator> adCoordinatorProvider;
  public Provider3<AbstractAppComponent> componentProvider;
  public Provider3<DeviceInfo> deviceInfoProvider;
  public Provider3<ClientSettings> clientSettingsProvider;
  public Provider3<Preloader> preloaderProvider;
  public Provider3<PendingResult<PreloadedItem>> pendingPreloadProvider;
  public Provider3<LoadCoordinator> loadCoordinatorProvider;
  public Provider3<LocalStore> localStoreProvider;
  public Provider3<LocalStoreManager> localStoreManagerProvider;
  public Provider3<RuntimeInfo> runtimeInfoProvider;
  /**
   * Declared without a type argument, like deviceSignalSourceProvider, so get() on either returns
   * Object and callers must cast the result.
   */
  public Provider3 contextServiceProvider;
  public Provider3<ClientOptions> clientOptionsProvider;
  public Provider3<EnvironmentSnapshot> environmentSnapshotProvider;
  public Provider3<Stopwatch> stopwatchProvider;
  public Provider3<TaskRunner> secondaryTaskRunnerProvider;
  public Provider3 deviceSignalSourceProvider;
  public Provider3<CachedSignal<DeviceSignal>> cachedDeviceSignalProvider;
  public Provider3<AppSignalSource> appSignalSourceProvider;
  public Provider3<CachedSignal<AppSignal>> cachedAppSignalProvider;
  public Provider3<TimedCache> timedCacheProvider;
  public Provider3<ComponentBinding> componentBindingProvider;
  public Provider3<ContextHelper> contextHelperProvider;
  public Provider3<HashMap<String, NamedHandler>> handlerMapProvider;
  public Provider3<RequestTracker> requestTrackerProvider;
  public Provider3<ConfigUpdater> configUpdaterProvider;
  public Provider3<AdapterRegistry<Adapter, SecondaryAdapterCallback>> secondaryAdapterRegistryProvider;
  public Provider3<ClientCallbacks> clientCallbacksProvider;
  public Provider3<SdkEnvironment> sdkEnvironmentProvider;
  public Provider3<ClientExtras> clientExtrasProvider;
  public Provider3<ClientFlags> clientFlagsProvider;
  /**
   * In this class only getTimeoutSchedulerProvider reads this field; timeoutScheduler() builds its
   * own instance instead.
   */
  public Provider3<TimeoutScheduler> timeoutSchedulerProvider;
  public Provider3<MainThreadHelper> mainThreadHelperProvider;
  public Provider3<WorkQueue> workQueueProvider;
  public Provider3<ContextLogger> contextLoggerProvider;

  /**
   * Assignment order is a rule here. Each factory receives the current value of every field passed
   * to it, so a provider must be assigned above any line that passes it. Moving the
   * threadFactoryProvider assignment below scheduledExecutorProvider's would hand
   * ScheduledExecutorFactory null.
   */
  public AppComponent(ApplicationModule applicationModule, ClientModule clientModule, EnvironmentModule environmentModule, FlagsModule flagsModule, ClockModule clockModule) {
    this.clientModule = clientModule;
    this.applicationModule = applicationModule;
    // Shared providers; wrapped ones are created once and then cached.
    this.executorProvider = DoubleCheckProvider.of(ExecutorFactory.create());
    this.threadFactoryProvider = DoubleCheckProvider.of(ThreadFactoryFactory.create());
    // The scheduled executor is built from the thread factory provider assigned just above, so
    // both share that provider object.
    this.scheduledExecutorProvider = DoubleCheckProvider.of(new ScheduledExecutorFactory(this.threadFactoryProvider));
    this.primaryTaskRunnerProvider = DoubleCheckProvider.of(PrimaryTaskRunnerFactory.create());
    this.clockProvider = DoubleCheckProvider.of(new ClockFactory(clockModule));
    this.eventRegistryProvider = DoubleCheckProvider.of(AdEventRegistryFactory.create());
    this.eventMonitorProvider = DoubleCheckProvider.of(new AdEventMonitorFactory(this.eventRegistryProvider));
    // Assigned without a DoubleCheckProvider wrapper, as are the weak context, client-module,
    // timeout scheduler, signal source, component binding and context helper providers.
    this.contextProvider = new ContextFactory(applicationModule);
    this.adsInfoProvider = new AdsInfoFactory(applicationModule);
    this.primaryAdapterRegistryProvider = DoubleCheckProvider.of(new PrimaryAdapterRegistryFactory(applicationModule, this.eventMonitorProvider));
    // DirectExecutorFactory.create() is called again for each consumer here and below; the
    // directExecutor() method uses DirectExecutorFactory.executor() instead.
    this.loadTrackerProvider = DoubleCheckProvider.of(new LoadTrackerFactory((Provider3) DirectExecutorFactory.create()));
    this.weakContextProvider = new WeakContextFactory(applicationModule);
    this.primaryStringProvider = DoubleCheckProvider.of(new PrimaryStringFactory(applicationModule));
    this.secondaryStringProvider = DoubleCheckProvider.of(new SecondaryStringFactory(applicationModule));
    // Wrapped with SingleCheckProvider rather than DoubleCheckProvider; it needs
    // secondaryStringProvider, assigned on the line above.
    this.namedSettingsProvider = SingleCheckProvider.of(new NamedSettingsFactory(this.secondaryStringProvider));
    this.configLoaderProvider = DoubleCheckProvider.of(new ConfigLoaderFactory((Provider3) DirectExecutorFactory.create(), this.namedSettingsProvider, this.contextProvider, this.adsInfoProvider));
    // The config session is built from two earlier providers: the primary string and the config
    // loader. The config loader in turn depends on namedSettingsProvider, contextProvider and
    // adsInfoProvider.
    this.configSessionProvider = DoubleCheckProvider.of(new ConfigSessionFactory(this.primaryStringProvider, this.configLoaderProvider));
    // Trace of the dependency chain: SignalCollector takes configSessionProvider, which takes
    // configLoaderProvider, which takes namedSettingsProvider, which takes
    // secondaryStringProvider. All four must already be assigned, and they are, in that reverse
    // order, above this line.
    this.signalCollectorProvider = DoubleCheckProvider.of(new SignalCollectorFactory(this.executorProvider, this.contextProvider, this.weakContextProvider, (Provider3) DirectExecutorFactory.create(), this.eventMonitorProvider, this.scheduledExecutorProvider, this.configSessionProvider, this.adsInfoProvider));
    this.flagSetProvider = DoubleCheckProvider.of(new FlagSetFactory(flagsModule));
    this.eventDispatcherProvider = DoubleCheckProvider.of(new EventDispatcherFactory((Provider3) DirectExecutorFactory.create()));
    // All eight providers passed here are assigned above. This line therefore has to stay below
    // the signal collector, flag set and event dispatcher assignments.
    this.adCoordinatorProvider = DoubleCheckProvider.of(new AdCoordinatorFactory(this.contextProvider, this.adsInfoProvider, this.eventMonitorProvider, this.primaryAdapterRegistryProvider, this.loadTrackerProvider, this.signalCollectorProvider, this.flagSetProvider, this.eventDispatcherProvider));
    // Wraps this component itself while the constructor is still running. Fields assigned after
    // this line stay null until the constructor returns, so anything reading them through
    // componentProvider during construction sees null.
    this.componentProvider = InstanceProvider.of(this);
    this.deviceInfoProvider = DoubleCheckProvider.of(new DeviceInfoFactory(applicationModule));
    this.clientSettingsProvider = new ClientSettingsFactory(clientModule);
    // The preloader combines the shared executor with the device info, ads info and client
    // settings providers. PreloadPolicyFactories.create() supplies the remaining argument.
    this.preloaderProvider = DoubleCheckProvider.of(new PreloaderFactory(this.contextProvider, this.executorProvider, this.deviceInfoProvider, this.adsInfoProvider, this.clientSettingsProvider, PreloadPolicyFactories.create()));
    this.pendingPreloadProvider = DoubleCheckProvider.of(new PendingPreloadFactory(this.preloaderProvider, DirectExecutorFactory.create()));
    // The load coordinator receives componentProvider, and through it the whole component,
    // alongside the pending preload and scheduled executor providers.
    this.loadCoordinatorProvider = DoubleCheckProvider.of(new LoadCoordinatorFactory(this.componentProvider, this.contextProvider, this.deviceInfoProvider, this.adsInfoProvider, this.pendingPreloadProvider, DirectExecutorFactory.create(), this.scheduledExecutorProvider));
    this.localStoreProvider = DoubleCheckProvider.of(new LocalStoreFactory(this.contextProvider, DirectExecutorFactory.create()));
    // The manager takes localStoreProvider from the line above, plus the same
    // namedSettingsProvider the config loader uses.
    this.localStoreManagerProvider = DoubleCheckProvider.of(new LocalStoreManagerFactory(this.contextProvider, this.localStoreProvider, this.namedSettingsProvider));
    this.runtimeInfoProvider = DoubleCheckProvider.of(new RuntimeInfoFactory(applicationModule));
    this.contextServiceProvider = DoubleCheckProvider.of(new ContextServiceFactory(this.contextProvider));
    this.clientOptionsProvider = new ClientOptionsFactory(clientModule);
    this.environmentSnapshotProvider = DoubleCheckProvider.of(new EnvironmentSnapshotFactory(this.contextProvider, this.adsInfoProvider, this.runtimeInfoProvider));
    this.stopwatchProvider = DoubleCheckProvider.of(new StopwatchFactory(this.clockProvider));
    this.secondaryTaskRunnerProvider = DoubleCheckProvider.of(SecondaryTaskRunnerFactory.create());
    this.deviceSignalSourceProvider = new DeviceSignalSourceFactory(DirectExecutorFactory.create(), this.contextProvider);
    // Pairs the unwrapped device signal source with the shared clock; the app signal pair below
    // follows the same pattern.
    this.cachedDeviceSignalProvider = DoubleCheckProvider.of(new CachedDeviceSignalFactory(this.deviceSignalSourceProvider, this.clockProvider));
    this.appSignalSourceProvider = new AppSignalSourceFactory(DirectExecutorFactory.create(), this.contextProvider);
    this.cachedAppSignalProvider = DoubleCheckProvider.of(new CachedAppSignalFactory(this.appSignalSourceProvider, this.clockProvider));
    this.timedCacheProvider = DoubleCheckProvider.of(new TimedCacheFactory(this.clockProvider));
    this.componentBindingProvider = new ComponentBindingFactory(applicationModule, this.componentProvider);
    this.contextHelperProvider = new ContextHelperFactory(this.contextProvider);
    this.handlerMapProvider = DoubleCheckProvider.of(HandlerMapFactory.create());
    this.requestTrackerProvider = DoubleCheckProvider.of(RequestTrackerFactory.create());
    this.configUpdaterProvider = DoubleCheckProvider.of(new ConfigUpdaterFactory(this.configLoaderProvider, (Provider3) DirectExecutorFactory.create()));
    this.secondaryAdapterRegistryProvider = DoubleCheckProvider.of(new SecondaryAdapterRegistryFactory(applicationModule, this.eventMonitorProvider));
    this.clientCallbacksProvider = new ClientCallbacksFactory(clientModule);
    this.sdkEnvironmentProvider = DoubleCheckProvider.of(new SdkEnvironmentFactory(environmentModule, this.contextProvider, this.adsInfoProvider));
    this.clientExtrasProvider = new ClientExtrasFactory(clientModule);
    this.clientFlagsProvider = new ClientFlagsFactory(clientModule);
    // Uses the same scheduled executor and clock providers that timeoutScheduler() reads.
    this.timeoutSchedulerProvider = new TimeoutSchedulerFactory(this.scheduledExecutorProvider, this.clockProvider);
    this.mainThreadHelperProvider = DoubleCheckProvider.of(MainThreadHelperFactory.create());
    this.workQueueProvider = DoubleCheckProvider.of(WorkQueueFactory.create());
    this.contextLoggerProvider = DoubleCheckProvider.of(new ContextLoggerFactory(this.contextProvider));
  }

  /**
   * These static accessors have package-level access and return raw Provider3. Each reads its
   * field when called, so it reflects any reassignment made after construction.
   */
  static Provider3 getClientOptionsProvider(AppComponent component) {
    return component.clientOptionsProvider;
  }

  static Provider3 getTimedCacheProvider(AppComponent component) {
    return component.timedCacheProvider;
  }

  static Provider3 getSecondaryTaskRunnerProvider(AppComponent component) {
    return component.secondaryTaskRunnerProvider;
  }

  static Provider3 getPrimaryStringProvider(AppComponent component) {
    return component.primaryStringProvider;
  }

  static Provider3 getCachedDeviceSignalProvider(AppComponent component) {
    return component.cachedDeviceSignalProvider;
  }

  static Provider3 getEventMonitorProvider(AppComponent component) {
    return component.eventMonitorProvider;
  }

  static Provider3 getFlagSetProvider(AppComponent component) {
    return component.flagSetProvider;
  }

  static Provider3 getLoadTrackerProvider(AppComponent component) {
    return component.loadTrackerProvider;
  }

  static Provider3 getEventDispatcherProvider(AppComponent component) {
    return component.eventDispatcherProvider;
  }

  static Provider3 getCachedAppSignalProvider(AppComponent component) {
    return component.cachedAppSignalProvider;
  }

  static Provider3 getEnvironmentSnapshotProvider(AppComponent component) {
    return component.environmentSnapshotProvider;
  }

  static Provider3 getAdsInfoProvider(AppComponent component) {
    return component.adsInfoProvider;
  }

  static Provider3 getConfigLoaderProvider(AppComponent component) {
    return component.configLoaderProvider;
  }

  static Provider3 getStopwatchProvider(AppComponent component) {
    return component.stopwatchProvider;
  }

  static Provider3 getComponentProvider(AppComponent component) {
    return component.componentProvider;
  }

  static Provider3 getClockProvider(AppComponent component) {
    return component.clockProvider;
  }

  static Provider3 getDeviceInfoProvider(AppComponent component) {
    return component.deviceInfoProvider;
  }

  static Provider3 getPrimaryTaskRunnerProvider(AppComponent component) {
    return component.primaryTaskRunnerProvider;
  }

  static Provider3 getSignalCollectorProvider(AppComponent component) {
    return component.signalCollectorProvider;
  }

  static Provider3 getExecutorProvider(AppComponent component) {
    return component.executorProvider;
  }

  static Provider3 getPendingPreloadProvider(AppComponent component) {
    return component.pendingPreloadProvider;
  }

  static Provider3 getPrimaryAdapterRegistryProvider(AppComponent component) {
    return component.primaryAdapterRegistryProvider;
  }

  /**
   * Returns the module object itself rather than a provider.
   */
  static ClientModule getClientModule(AppComponent component) {
    return component.clientModule;
  }

  static ApplicationModule getApplicationModule(AppComponent component) {
    return component.applicationModule;
  }

  static Provider3 getRuntimeInfoProvider(AppComponent component) {
    return component.runtimeInfoProvider;
  }

  static Provider3 getContextServiceProvider(AppComponent component) {
    return component.contextServiceProvider;
  }

  static Provider3 getContextProvider(AppComponent component) {
    return component.contextProvider;
  }

  @Override
  public final Executor executor() {
    // Calls get() on executorProvider each time, so callers receive whatever that provider yields.
    return this.executorProvider.get();
  }

  @Override
  public final ScheduledExecutorService scheduledExecutor() {
    return this.scheduledExecutorProvider.get();
  }

  @Override
  public final Executor directExecutor() {
    // Reads no field; it goes straight to DirectExecutorFactory.executor().
    return DirectExecutorFactory.executor();
  }

  @Override
  public final TaskRunner primaryTaskRunner() {
    return this.primaryTaskRunnerProvider.get();
  }

  @Override
  public final TimeoutScheduler timeoutScheduler() {
    // Builds a new TimeoutScheduler on every call from the executor and clock the providers return
    // at that moment. It does not use timeoutSchedulerProvider.
    return TimeoutSchedulerFactory.create(this.scheduledExecutorProvider.get(), this.clockProvider.get());
  }

  @Override
  public final AdEventMonitor eventMonitor() {
    return this.eventMonitorProvider.get();
  }

  @Override
  public final AdCoordinator adCoordinator() {
    // The first get() here builds the whole chain behind AdCoordinator, including the signal
    // collector and config session.
    return this.adCoordinatorProvider.get();
  }

  @Override
  public final SessionComponentBuilder sessionComponentBuilder() {
    // Each builder method returns a new builder bound to this component, with null as the second
    // argument; calling it twice gives two separate builders.
    return new SessionComponentBuilderImpl(this, null);
  }

  @Override
  public final RequestComponentBuilder requestComponentBuilder() {
    return new RequestComponentBuilderImpl(this, null);
  }

  @Override
  public final RenderComponentBuilder renderComponentBuilder() {
    return new RenderComponentBuilderImpl(this, null);
  }

  @Override
  public final SignalComponentBuilder signalComponentBuilder() {
    return new SignalComponentBuilderImpl(this, null);
  }

  @Override
  public final NativeComponentBuilder nativeComponentBuilder() {
    return new NativeComponentBuilderImpl(this, null);
  }

  @Override
  public final MediaComponentBuilder mediaComponentBuilder() {
    return new MediaComponentBuilderImpl(this, null);
  }

  @Override
  public final PreloadComponentBuilder preloadComponentBuilder() {
    return new PreloadComponentBuilderImpl(this, null);
  }

  @Override
  public final QueryComponentBuilder queryComponentBuilder() {
    return new QueryComponentBuilderImpl(this, null);
  }

  @Override
  public final LoaderComponentBuilder loaderComponentBuilder() {
    return new LoaderComponentBuilderImpl(this, null);
  }

  @Override
  public final LoadCoordinator loadCoordinator() {
    // Like adCoordinator(), this resolves through its provider field at call time, and so do the
    // two methods below.
    return this.loadCoordinatorProvider.get();
  }

  @Override
  public final LocalStoreManager localStoreManager() {
    return this.localStoreManagerProvider.get();
  }

  @Override
  public final PendingResult<PreloadedItem> pendingPreload() {
    return this.pendingPreloadProvider.get();
  }

  static Provider3 getComponentBindingProvider(AppComponent component) {
    return component.componentBindingProvider;
  }

  static Provider3 getContextHelperProvider(AppComponent component) {
    return component.contextHelperProvider;
  }

  static Provider3 getHandlerMapProvider(AppComponent component) {
    return component.handlerMapProvider;
  }

  static Provider3 getRequestTrackerProvider(AppComponent component) {
    return component.requestTrackerProvider;
  }

  static Provider3 getEventRegistryProvider(AppComponent component) {
    return component.eventRegistryProvider;
  }

  static Provider3 getConfigUpdaterProvider(AppComponent component) {
    return component.configUpdaterProvider;
  }

  static Provider3 getNamedSettingsProvider(AppComponent component) {
    return component.namedSettingsProvider;
  }

  static Provider3 getClientSettingsProvider(AppComponent component) {
    return component.clientSettingsProvider;
  }

  static Provider3 getSecondaryAdapterRegistryProvider(AppComponent component) {
    return component.secondaryAdapterRegistryProvider;
  }

  static Provider3 getClientCallbacksProvider(AppComponent component) {
    return component.clientCallbacksProvider;
  }

  static Provider3 getSdkEnvironmentProvider(AppComponent component) {
    return component.sdkEnvironmentProvider;
  }

  static Provider3 getLocalStoreProvider(AppComponent component) {
    return component.localStoreProvider;
  }

  static Provider3 getClientExtrasProvider(AppComponent component) {
    return component.clientExtrasProvider;
  }

  static Provider3 getClientFlagsProvider(AppComponent component) {
    return component.clientFlagsProvider;
  }

  static Provider3 getTimeoutSchedulerProvider(AppComponent component) {
    return component.timeoutSchedulerProvider;
  }

  static Provider3 getMainThreadHelperProvider(AppComponent component) {
    return component.mainThreadHelperProvider;
  }

  static Provider3 getWorkQueueProvider(AppComponent component) {
    return component.workQueueProvider;
  }

  static Provider3 getContextLoggerProvider(AppComponent component) {
    return component.contextLoggerProvider;
  }

  @Override
  public final ParamComponentBuilder paramComponentBuilder(ComponentParams params) {
    // A null params fails here before any builder is created.
    Preconditions.checkNotNull(params);
    return new ParamComponentBuilderImpl(this, params, null);
  }

  static Provider3 getScheduledExecutorProvider(AppComponent component) {
    return component.scheduledExecutorProvider;
  }

  // The extra parameter only gives this constructor a separate signature.
  public AppComponent(ApplicationModule applicationModule, ClientModule clientModule, EnvironmentModule environmentModule, FlagsModule flagsModule, ClockModule clockModule, ComponentToken token) {
    // The token is ignored; all wiring comes from the five-argument constructor it forwards to.
    this(applicationModule, clientModule, environmentModule, flagsModule, clockModule);
  }
}
