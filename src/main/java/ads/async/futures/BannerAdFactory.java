/*
 * Builds banner adapters for responses that carry HTML. createBannerAd creates a sized web view,
 * wraps it in a layout, builds an ad component around both, loads the HTML, and resolves to a
 * BannerAdWrapper over the component. canHandle accepts a request only when its response and that
 * response's html are both non-null.
 */
package ads.async.futures;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Objects;
import java.util.concurrent.Executor;

import net.weldelin.add.gym.internal.ads.AdSizeParcel;
import net.weldelin.add.gym.internal.ads.OverlayInfoParcel;

public final class BannerAdFactory
        implements AdFactory<AdapterInterface> {
    public final Context context;
    public final AdComponentFactory adModule;
    public final Executor executor;
    public final HtmlFactory htmlFactory;
    public final OverlayFactory overlayFactory;
    public final RequestMapper<AdRequest, AdFrameConfig> layoutFactory;

    public BannerAdFactory(AdComponentFactory factory, Context context, Executor executor,
                           HtmlFactory htmlFactory, OverlayFactory overlayFactory,
                           RequestMapper<AdRequest, AdFrameConfig> layoutFactory) {
        this.context = context;
        this.adModule = factory;
        this.executor = executor;
        this.htmlFactory = htmlFactory;
        this.overlayFactory = overlayFactory;
        this.layoutFactory = layoutFactory;
    }

    @Override
    public final boolean canHandle(AdRequestInfo info, AdRequest request) {
        return (request.response != null)
                && (request.response.html != null);
    }

    @Override
    public final ListenableFuture<AdapterInterface> createBannerAd(
            AdRequestInfo info, AdRequest request) {

        // Chains onto an already completed null future, so the build below runs as an async
        // transform with executor rather than inline.
        return Futures.transformAsync(Futures.immediate((Object) null),
                (AsyncFunction<Object, Object>) (obj) -> {

                    AdSizeParcel adSize = AdRequestUtils.adSizeFor(context, request.adSizes);

                    AdWebView webView = htmlFactory.createWebView(
                            adSize, request, info.slotInfo.slot, request.webViewOptions
                    );

                    webView.setCustomData(request.customData);

                    FrameLayout layout;
                    ConfigFlag<Boolean> isFlagEnabled = Constants.customBannerLayout;
                    boolean flag = SettingsManager.getInstance().get(isFlagEnabled).booleanValue();

                    // The custom layout is used only when both the setting and
                    // request.usesCustomLayout are true; for example, with the setting on and
                    // usesCustomLayout false, AdLayout is built with the mapped frame config.
                    if (flag && request.usesCustomLayout) {
                        layout = BannerLayoutFactory.createLayout(context,
                                webView.getView(), request);
                    } else {
                        layout = new AdLayout(this.context,
                                webView.getView(),
                                layoutFactory.apply(request)
                        );
                    }

                    BaseComponent component = adModule.createComponent(
                            new AdConfigModule(info, request, null),
                            new AdapterModule(layout,
                                    Objects.requireNonNull(webView),
                                    WebViewHelper.listenerFor(webView),
                                    AdRequestUtils.sizeSpecFor(adSize)
                            ));

                    // The web view is bound to the helper, and a BannerClickListener is registered
                    // on the creative provider, before the HTML load starts.
                    component.adHelper().bindWebView(webView, false);

                    component.creative().addListener(new BannerClickListener(webView), AdExecutors.defaultExecutor);

                    component.adHelper();

                    AdResponse adResponse = request.response;
                    ListenableFuture mediator = AdHelper.loadHtml(
                            webView, adResponse.baseUrl, adResponse.html
                    );

                    if (request.notifyWebViewLoaded) {
                        mediator.addListener(WebViewLoadedTask.create(webView), executor);
                    }

                    // Runs on executor once the load future completes; overlay info is forwarded
                    // only when both the factory's overlay info and the web view's ad network are
                    // non-null.
                    mediator.addListener(() -> {
                        webView.markLoaded();
                        AdNetwork adNetwork = webView.getAdNetwork();
                        OverlayInfoParcel overlayInfo = overlayFactory.overlayInfo;

                        if (overlayInfo != null && adNetwork != null) {
                            adNetwork.setOverlayInfo(overlayInfo);
                        }
                    }, executor);

                    // Maps the load future's value to a BannerAdWrapper around the component.
                    return Futures.transform(mediator,
                            new BannerAdWrapper(component), AdExecutors.defaultExecutor);
                }, executor);
    }
}
