/*
 * Presents a native ad loader through the AdLoaderStub API. The constructor builds a
 * LoaderCallbacks over the registry and sets the listener on it. It then creates a NativeAdLoader
 * that shares the same RequestConfigurationBuilder, and wraps that loader in an AdLoaderWrapper
 * together with the builder's ad unit info, which is read once, at construction. Every override
 * then forwards to that wrapper.
 */
package ads.async.futures;

import android.content.Context;

import net.weldelin.add.gym.internal.ads.zzvg;

public final class AdManagerImpl extends AdLoaderStub {
    public final AdLoaderWrapper adLoader;

    public AdManagerImpl(Context context, AdComponent component, RequestConfigurationBuilder configBuilder, ListenerRegistry registry, AdListener listener) {
        LoaderCallbacks callbacks = new LoaderCallbacks(registry);
        callbacks.setAdListener(listener);
        this.adLoader = new AdLoaderWrapper(new NativeAdLoader(component, context, callbacks, configBuilder), configBuilder.getAdUnitInfo());
    }

    @Override
    public final synchronized boolean isLoading() {
        return this.adLoader.isLoading();
    }

    @Override
    public final synchronized String getAdapterName() {
        return this.adLoader.getAdapterName();
    }

    @Override
    public final synchronized String getResponseSourceName() {
        return this.adLoader.getResponseSourceName();
    }

    @Override
    public final void loadAd(zzvg request) {
        // A single-ad load is the same as a batch load with a count of 1.
        this.adLoader.loadAds(request, 1);
    }

    @Override
    public final synchronized void loadAds(zzvg request, int i) {
        this.adLoader.loadAds(request, i);
    }
}
