/*
 * Loads an app open ad by building a fresh per-request component from the held modules and asking
 * its ad loader to load. The shared ClientModule.Builder gets each request's info and extras
 * before it is built, so every loadAd call overwrites the values the previous call left in it. The
 * session, app open and request modules are the same instances on every call. The listener source
 * and container are wrapped in new modules each time.
 */
package ads.async.futures;

import android.os.Bundle;
import android.view.ViewGroup;

public final class AppOpenAdRequester extends AdRequesterBase<AdapterInterface> {
    public final ClientModule.Builder builder;
    public final SessionModule contextModule;
    public final RequestModule adSession;
    public final AppOpenModule module;
    public final ListenerSource listenerModule;
    public final ViewGroup container;
    public final AdsComponent component;

    public AppOpenAdRequester(final AdsComponent component, final ClientModule.Builder builder, final AppOpenModule module, final SessionModule contextModule, final RequestModule adSession, final ListenerSource listenerModule, final ViewGroup container) {
        this.component = component;
        this.builder = builder;
        this.module = module;
        this.contextModule = contextModule;
        this.adSession = adSession;
        this.listenerModule = listenerModule;
        this.container = container;
    }

    @Override
    public final FutureResult<AdapterInterface> loadAd(final RequestInfo requestInfo, final Bundle bundle) {
        final AppOpenComponentBuilder componentBuilder = this.component.appOpenComponentBuilder();
        // Request info and extras must be set before the builder is built below, so that the
        // client module carries this request's values.
        this.builder.setRequestInfo(requestInfo);
        this.builder.setExtras(bundle);
        componentBuilder.setClientModule(this.builder.build());
        componentBuilder.setSessionModule(this.contextModule);
        componentBuilder.setAppOpenModule(this.module);
        componentBuilder.setRequestModule(this.adSession);
        // New wrapper modules are made on every call around the same listener source and
        // container.
        componentBuilder.setListenerModule(new ListenerModule(this.listenerModule));
        componentBuilder.setContainerModule(new ContainerModule(this.container));
        // Returns the loader's FutureResult directly; nothing waits for the load here.
        return componentBuilder.build().adLoader().load();
    }
}
