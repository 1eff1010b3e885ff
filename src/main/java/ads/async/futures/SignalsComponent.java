/*
 * Builds the dependency graph for gathering device, app and request signals, and offers three ways
 * to use it. The constructor wires providers in dependency order, so each provider is created
 * after the ones it takes as input. collectSignals builds fresh signal objects directly, wraps
 * most of them in timeout wrappers and hands them to FutureFactory. aggregateSignals passes the
 * constructor's providers to SignalsAggregator, and getSignalOutput reads from the stage chain
 * that ends in signalOutput.
 */
package ads.async.futures;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public final class SignalsComponent extends SignalsBase {
    public final AppComponent appComponent;
    public final SignalsConfig signalsConfig;
    /**
     * The provider fields are assigned only in the constructor. The order there matters because
     * later providers take earlier ones as constructor arguments.
     */
    public InstanceProvider<DeviceSignals> deviceSignals;
    public InstanceProvider<String> packageNameProvider;
    public InstanceProvider<RequestSignals> requestSignals;
    public InstanceProvider<Integer> sdkVersionProvider;
    public InstanceProvider<SdkSignals> sdkSignals;
    public InstanceProvider<GmsSignals> gmsSignals;
    public InstanceProvider<InputSignals> inputSignals;
    public InstanceProvider<Boolean> limitAdTracking;
    public InstanceProvider<ApplicationInfo> applicationInfo;
    public InstanceProvider<AdIdInfoSignals> adIdInfoSignals;
    public InstanceProvider<ContextSignals> contextSignals;
    public InstanceProvider<MdidSignals> mdidSignals;
    public InstanceProvider<String> urlProvider;
    public InstanceProvider<ServiceBindings> gmsSignalStage;
    public InstanceProvider<ServiceBindings> buildUrlStage;
    public InstanceProvider<ServiceBindings> httpStage;
    public InstanceProvider<ServiceBindings> preprocessStage;
    public InstanceProvider<Map<SignalType, ServiceBindings>> signalStages;
    public InstanceProvider<Set<SignalEntry<SignalHandler>>> signalHandlers;
    public InstanceProvider<Set<SignalEntry<SignalHandler>>> signalHandlerSet;
    public InstanceProvider signalsMultiset;
    public InstanceProvider<SignalOutput> signalOutput;

    public SignalsComponent(AppComponent appComponent, SignalsConfig signalsConfig) {
        this.appComponent = appComponent;
        this.signalsConfig = signalsConfig;
        this.deviceSignals = new DeviceSignalsProvider(ValueProviderHolder.getProvider(), AppComponent.getContextProvider(appComponent), AppComponent.getScheduledExecutorProvider(appComponent), (InstanceProvider) ProviderModule.create());
        // Created before requestSignals and inputSignals, because both read the package name
        // through it.
        this.packageNameProvider = new PackageNameProvider(signalsConfig);
        this.requestSignals = new RequestSignalsProvider(ClockFactory.create(), AppComponent.getContextProvider(appComponent), this.packageNameProvider, ProviderModule.create());
        // sdkSignals below takes this provider, so it must exist first.
        this.sdkVersionProvider = new SdkVersionProvider(signalsConfig);
        this.sdkSignals = new SdkSignalsProvider(ValueProviderHolder.getProvider(), this.sdkVersionProvider, AppComponent.getContextProvider(appComponent), AppComponent.getSettingsBundle(appComponent), AppComponent.getScheduledExecutorProvider(appComponent), (InstanceProvider) ProviderModule.create());
        this.gmsSignals = new GmsSignalsProvider((InstanceProvider) GmsClientHolder.getProvider(), ProviderModule.create(), AppComponent.getContextProvider(appComponent));
        this.inputSignals = new InputSignalsProvider((InstanceProvider) InputSourceHolder.getProvider(), ProviderModule.create(), this.packageNameProvider);
        // limitAdTracking and applicationInfo must be built before adIdInfoSignals, which takes
        // both of them.
        this.limitAdTracking = new LimitAdTrackingProvider(signalsConfig);
        this.applicationInfo = new ApplicationInfoProvider(signalsConfig);
        this.adIdInfoSignals = new AdIdInfoSignalsProvider(AppComponent.getAnalyticsProvider(appComponent), AppComponent.getScheduledExecutorProvider(appComponent), this.limitAdTracking, this.applicationInfo);
        this.contextSignals = new ContextSignalsProvider((InstanceProvider) ContextInfoHolder.getProvider(), AppComponent.getScheduledExecutorProvider(appComponent), AppComponent.getContextProvider(appComponent));
        this.mdidSignals = new MdidSignalsProvider(ProviderModule.create());
        this.urlProvider = new UrlProvider(signalsConfig);
        // Each of the four processing stages is wrapped by ProviderUtils.of before it goes into
        // the stage map.
        this.gmsSignalStage = ProviderUtils.of(GmsSignalsFactory.create());
        this.buildUrlStage = ProviderUtils.of(BuildUrlSignalsFactory.create());
        this.httpStage = ProviderUtils.of(HttpSignalsFactory.create());
        this.preprocessStage = ProviderUtils.of(PreprocessSignalsFactory.create());
        // The builder is sized for 4 entries, one for each put below, keyed by SignalType.
        MapProviderBuilder stageBuilder = MapProviders.builder(4);
        stageBuilder.put(SignalType.GMS_SIGNALS, this.gmsSignalStage);
        stageBuilder.put(SignalType.BUILD_URL, this.buildUrlStage);
        stageBuilder.put(SignalType.HTTP, this.httpStage);
        stageBuilder.put(SignalType.PRE_PROCESS, this.preprocessStage);
        // signalStages has to be complete before signalHandlers, which takes the whole map.
        this.signalStages = stageBuilder.build();
        this.signalHandlers = ProviderUtils.of(new SignalSetFactory(this.urlProvider, AppComponent.getContextProvider(appComponent), (InstanceProvider) ProviderModule.create(), this.signalStages));
        // Builds a set provider fed by one collection provider, signalHandlers.
        SetProviderBuilder setBuilder = SetProviders.builder(0, 1);
        setBuilder.addCollectionProvider(this.signalHandlers);
        this.signalHandlerSet = setBuilder.build();
        // signalOutput depends on signalsMultiset, which depends on signalHandlerSet, so these
        // steps must stay in this order.
        this.signalsMultiset = SignalsMultisetFactory.create(this.signalHandlerSet);
        this.signalOutput = ProviderUtils.of(SignalOutputFactory.create(ProviderModule.create(), AppComponent.getScheduledExecutorProvider(appComponent), this.signalsMultiset));
    }

    // Collects all signal sources, each bounded by its timeout.
    @Override
    public final SignalFuture<JSONObject> collectSignals() {
        // This executor runs the final future built by FutureFactory.
        BackgroundExecutor executor = ProviderModule.provideExecutor();
        InputSignals input = new InputSignals(InputSource.provideInput(), ProviderModule.provideExecutor(), PackageNameProvider.getPackageName(this.signalsConfig));
        // The input, device and mdid wrappers get a timeout of 0L, while the adId and context
        // wrappers read their timeouts from flags.
        TimeoutWrapper inputWrapper = new TimeoutWrapper<>(input, 0L, (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get());
        // Each source below follows the same pattern: build the signal object, wrap it with a
        // scheduled executor and a timeout, check it against null, then cast it to SignalSource.
        NullCheck.checkNotNull(inputWrapper, "Cannot return null from a non-@Nullable @Provides method");
        SignalSource inputSource = (SignalSource) inputWrapper;

        AdIdInfoSignals adIdInfo = new AdIdInfoSignals(AdIdClientFactory.create(AppComponent.getStorageModule(this.appComponent)), (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get(), this.signalsConfig.isLimitAdTracking(), ApplicationInfoProvider.getApplicationInfo(this.signalsConfig));
        // Each wrapper fetches the scheduled executor from the app component separately. Whether
        // these calls return the same instance depends on that provider.
        ScheduledExecutorService adIdService = (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get();
        // The timeout is looked up in FlagClient on every call, so a changed flag value applies to
        // the next collection.
        long adIdTimeout = FlagClient.getInstance().get(Flags.adIdTimeout).longValue();
        TimeoutWrapper adIdWrapper = new TimeoutWrapper<>(adIdInfo, adIdTimeout, adIdService);
        NullCheck.checkNotNull(adIdWrapper, "Cannot return null from a non-@Nullable @Provides method");
        SignalSource adIdSource = (SignalSource) adIdWrapper;

        ContextSignals context = new ContextSignals(ContextInfoProvider.provideContextInfo(), (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get(), ContextModule.provideContext(AppComponent.getNetworkModule(this.appComponent)));
        ScheduledExecutorService contextService = (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get();
        // Context signals use Flags.signalTimeout, not the ad ID timeout.
        long contextTimeout = FlagClient.getInstance().get(Flags.signalTimeout).longValue();
        TimeoutWrapper contextWrapper = new TimeoutWrapper<>(context, contextTimeout, contextService);
        NullCheck.checkNotNull(contextWrapper, "Cannot return null from a non-@Nullable @Provides method");
        SignalSource contextSource = (SignalSource) contextWrapper;

        DeviceSignals device = new DeviceSignals(ValueProvider.provideValue(), ContextModule.provideContext(AppComponent.getNetworkModule(this.appComponent)), (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get(), ProviderModule.provideExecutor());
        TimeoutWrapper deviceWrapper = new TimeoutWrapper<>(device, 0L, (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get());
        NullCheck.checkNotNull(deviceWrapper, "Cannot return null from a non-@Nullable @Provides method");
        SignalSource deviceSource = (SignalSource) deviceWrapper;

        MdidSignals mdid = new MdidSignals(ProviderModule.provideExecutor());
        TimeoutWrapper mdidWrapper = new TimeoutWrapper<>(mdid, 0L, (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get());
        NullCheck.checkNotNull(mdidWrapper, "Cannot return null from a non-@Nullable @Provides method");
        SignalSource mdidSource = (SignalSource) mdidWrapper;

        // The null signal source goes through the same null check as the wrapped sources.
        SignalSource nullSignal = NullSignalFactory.create();
        NullCheck.checkNotNull(nullSignal, "Cannot return null from a non-@Nullable @Provides method");
        SignalSource nullSource = (SignalSource) nullSignal;

        // These six sources are passed without timeout wrappers, after the six wrapped sources, to
        // SignalSourceList.of.
        SignalSource[] sources = new SignalSource[6];
        sources[0] = new RequestSignals(null, ContextModule.provideContext(AppComponent.getNetworkModule(this.appComponent)), PackageNameProvider.getPackageName(this.signalsConfig), ProviderModule.provideExecutor());
        sources[1] = new GmsSignals(GmsClientProvider.provideGmsClient(), ProviderModule.provideExecutor(), ContextModule.provideContext(AppComponent.getNetworkModule(this.appComponent)));
        // createRequestInfo and createPackageInfo build new instances on each call.
        sources[2] = createRequestInfo();
        sources[3] = createPackageInfo();
        sources[4] = new SdkSignals(ValueProvider.provideValue(), this.signalsConfig.getSdkVersion(), ContextModule.provideContext(AppComponent.getNetworkModule(this.appComponent)), (SdkConfig) AppComponent.getSettingsBundle(this.appComponent).get(), (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get(), ProviderModule.provideExecutor());
        // The raw data provider's value is cast to SignalSource, so a value of another type fails
        // here with ClassCastException.
        sources[5] = (SignalSource) AppComponent.getRawDataProvider(this.appComponent).get();
        return FutureFactory.create(executor, SignalSourceList.of(inputSource, adIdSource, contextSource, deviceSource, mdidSource, nullSource, sources));
    }

    @Override
    public final SignalFuture<JSONObject> aggregateSignals() {
        // Unlike collectSignals, this passes the providers built in the constructor, unwrapped,
        // along with fresh request and package info and the raw data object.
        return SignalsAggregator.aggregate(InputSource.provideInput(), AppComponent.getRawDataProvider(this.appComponent).get(), createPackageInfo(), createRequestInfo(), ProviderUtils.unwrap(this.deviceSignals), ProviderUtils.unwrap(this.requestSignals), ProviderUtils.unwrap(this.sdkSignals), ProviderUtils.unwrap(this.gmsSignals), ProviderUtils.unwrap(this.inputSignals), ProviderUtils.unwrap(this.adIdInfoSignals),
                ProviderUtils.unwrap(this.contextSignals), ProviderUtils.unwrap(this.mdidSignals), ProviderModule.provideExecutor(), (ScheduledExecutorService) AppComponent.getScheduledExecutorProvider(this.appComponent).get());
    }

    @Override
    public final SignalOutput getSignalOutput() {
        // Each call asks the signalOutput provider, whose chain runs through the multiset, the
        // handler set and the stage map set up in the constructor.
        return this.signalOutput.get();
    }

    /**
     * Builds request info signals from a new RequestBuilder, a background executor and the
     * configured tag list.
     */
    public final RequestInfoSignals createRequestInfo() {
        RequestBuilder requestBuilder = new RequestBuilder();
        NullCheck.checkNotNull(requestBuilder, "Cannot return null from a non-@Nullable @Provides method");
        BackgroundExecutor executor = ProviderModule.provideExecutor();
        List<String> tags = this.signalsConfig.getTagList();
        // A null tag list from signalsConfig fails here.
        NullCheck.checkNotNull(tags, "Cannot return null from a non-@Nullable @Provides method");
        return new RequestInfoSignals(requestBuilder, executor, tags);
    }

    public final PackageInfoSignals createPackageInfo() {
        SignalValue value = ValueProvider.provideValue();
        BackgroundExecutor executor = ProviderModule.provideExecutor();
        String packageName = this.signalsConfig.getPackageName();
        // The package name must be non-null, while packageInfo is passed on without any check.
        NullCheck.checkNotNull(packageName, "Cannot return null from a non-@Nullable @Provides method");
        PackageInfo packageInfo = this.signalsConfig.getPackageInfo();
        return new PackageInfoSignals(value, executor, packageName, packageInfo);
    }

    /**
     * Ignores the marker and delegates to the two-argument constructor.
     */
    public SignalsComponent(AppComponent appComponent, SignalsConfig signalsConfig, ComponentMarker marker) {
        this(appComponent, signalsConfig);
    }
}
