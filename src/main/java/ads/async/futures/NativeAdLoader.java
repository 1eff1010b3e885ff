/*
 * Starts native ad loads and tracks the latest one. loadAd rejects a request that fails the app ID
 * check or has a null ad unit ID, posts the error to the main executor and returns false.
 * Otherwise it fills the shared RequestConfigurationBuilder, builds a NativeAdComponent and starts
 * an AdLoadTask on that component's response future. The task is kept in currentLoader for
 * isLoading, and the caller's LoadListener is reached through the LoadCallback set on that task.
 */
package ads.async.futures;

import android.content.Context;

import net.weldelin.add.gym.internal.ads.zzvg;

public final class NativeAdLoader implements AdLoader<InternalNativeAd> {
    /**
     * Replaced by each accepted load and null until the first one.
     */
    public AdLoadTask currentLoader;
    public final Context appContext;
    public final LoaderCallbacks loaderCallbacks;
    public final AdComponent requestConfig;
    /**
     * The caller's builder instance; each load overwrites its request and ad count before calling
     * build.
     */
    public final RequestConfigurationBuilder requestParams;

    public NativeAdLoader(AdComponent component, Context context, LoaderCallbacks callbacks, RequestConfigurationBuilder builder) {
        this.requestConfig = component;
        this.appContext = context;
        this.loaderCallbacks = callbacks;
        this.requestParams = builder;
    }

    @Override
    public final boolean isLoading() {
        AdLoadTask loader = this.currentLoader;
        // False before any load and once the latest task stops running; earlier tasks are not
        // tracked.
        return loader != null && loader.isRunning();
    }

    @Override
    public final boolean loadAd(zzvg request, String str, LoadParams loadParams, LoadListener<? super InternalNativeAd> listener) {
        int adCount;
        ads.api.internal.AdServices.getUtils();
        // The failure is posted through the main executor instead of being delivered inline, and
        // nothing is counted or started.
        if (AdUtils.requiresAppId(this.appContext) && request.s == null) {
            AdLogger.error("Failed to load the ad because app ID is missing.");
            this.requestConfig.getMainExecutor().execute(() -> this.loaderCallbacks.getFailureListener().onFailure(AdErrors.create(ErrorCode.APP_ID_MISSING, null, null)));
            return false;
        } else if (str == null) {
            AdLogger.error("Ad unit ID should not be null for NativeAdLoader.");
            this.requestConfig.getMainExecutor().execute(() -> this.loaderCallbacks.getFailureListener().onFailure(AdErrors.create(ErrorCode.INVALID_AD_UNIT_ID, null, null)));
            return false;
        } else {
            RequestValidator.validate(this.appContext, request.f);
            // Only NativeLoadParams carries a count. For example, adCount 3 requests 3 ads, while
            // any other params, including null, request 1.
            if (loadParams instanceof NativeLoadParams) {
                adCount = ((NativeLoadParams) loadParams).adCount;
            } else {
                adCount = 1;
            }
            RequestConfigurationBuilder builder = this.requestParams;
            builder.setRequest(request);
            builder.setAdCount(adCount);
            RequestConfiguration configuration = builder.build();
            NativeAdComponent component;
            // with the flag set, no event listeners are attached to the component
            if (AdClientRegistry.getFlags().get(Flags.nativeDirectListener).booleanValue()) {
                // Both branches build the same request and listener modules and differ only in the
                // event module.
                NativeAdComponentBuilder componentBuilder = this.requestConfig.newNativeAdComponentBuilder();
                RequestModule.Builder requestModule = new RequestModule.Builder();
                requestModule.setContext(this.appContext);
                requestModule.setConfiguration(configuration);
                componentBuilder.setRequestModule(requestModule.build());
                componentBuilder.setEventModule(new EventModule.Builder().build());
                componentBuilder.setListenerModule(this.loaderCallbacks.createListenerModule());
                component = componentBuilder.build();
            } else {
                NativeAdComponentBuilder componentBuilder = this.requestConfig.newNativeAdComponentBuilder();
                RequestModule.Builder requestModule = new RequestModule.Builder();
                requestModule.setContext(this.appContext);
                requestModule.setConfiguration(configuration);
                componentBuilder.setRequestModule(requestModule.build());
                EventModule.Builder eventModule = new EventModule.Builder();
                // Each listener is registered with the main executor, and the configuration's own
                // event listener is added last.
                eventModule.addListener(this.loaderCallbacks.getLoadListener(), this.requestConfig.getMainExecutor());
                eventModule.addListener(this.loaderCallbacks.getFailureListener(), this.requestConfig.getMainExecutor());
                eventModule.addListener(this.loaderCallbacks.getClickListener(), this.requestConfig.getMainExecutor());
                eventModule.addListener(this.loaderCallbacks.getImpressionListener(), this.requestConfig.getMainExecutor());
                eventModule.addListener(this.loaderCallbacks.getOpenListener(), this.requestConfig.getMainExecutor());
                eventModule.addListener(configuration.eventListener, this.requestConfig.getMainExecutor());
                componentBuilder.setEventModule(eventModule.build());
                componentBuilder.setListenerModule(this.loaderCallbacks.createListenerModule());
                component = componentBuilder.build();
            }
            // Counted once per accepted request; rejected requests never reach this line.
            this.requestConfig.getRequestCounter().add(1);
            AdLoadTask loader = new AdLoadTask(this.requestConfig.getScheduledExecutor(), this.requestConfig.getBackgroundExecutor(), component.getResponseSource().getResponseFuture());
            // Stored before the callback is attached, so isLoading already reflects this task by
            // then.
            this.currentLoader = loader;
            loader.setCallback(new LoadCallback(this, listener, component));
            // true means only that the load started, not that an ad arrived.
            return true;
        }
    }

    public static AdComponent getRequestConfig(NativeAdLoader nativeAdLoader) {
        return nativeAdLoader.requestConfig;
    }

    public static LoaderCallbacks getLoaderCallbacks(NativeAdLoader nativeAdLoader) {
        return nativeAdLoader.loaderCallbacks;
    }
}
