/*
 * Renders an ad by opening the page named in the request's tab_url extra as a browser tab.
 * canHandle admits a request only when there is an Activity context, the platform check passes,
 * tab support is available and the URL is non-empty. loadAd then runs on the injected executor: it
 * loads the ad through adLoader, feeds the overlay info into a settable result, reports the ad as
 * shown and returns the ad value.
 */
package ads.async.futures;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import ads.common.util.PlatformCheck;
import browser.tabs.TabIntent;
import net.weldelin.add.gym.ads.internal.overlay.ActionInfoParcel;
import net.weldelin.add.gym.ads.internal.overlay.AdOverlayInfoParcel;
import net.weldelin.add.gym.internal.ads.VersionInfoParcel;

public final class CustomTabsAdRenderer implements AdRenderer<AdResult> {
    public final CallbackSource adCallback;
    public final AdConfigLoader adLoader;
    public final Context context;
    public final Executor executor;

    public CustomTabsAdRenderer(Context context, Executor executor, AdConfigLoader adLoader, CallbackSource adCallback) {
        this.context = context;
        this.adLoader = adLoader;
        this.executor = executor;
        this.adCallback = adCallback;
    }

    public static String getTabUrl(AdRequestInfo adRequestInfo) {
        try {
            // Any exception while reading the extras, such as extras being null, yields null
            // instead of an error.
            return adRequestInfo.extras.getString("tab_url");
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public final boolean canHandle(AdRequest adRequest, AdRequestInfo adRequestInfo) {
        // All four checks must hold, and the && chain stops at the first false one, so later
        // checks are skipped.
        return (this.context instanceof Activity) && PlatformCheck.isAtLeastRequiredVersion() && CustomTabsSupport.isAvailable(this.context) && !TextUtils.isEmpty(getTabUrl(adRequestInfo));
    }

    @Override
    public final AdFuture<AdResult> loadAd(AdRequest adRequest, AdRequestInfo adRequestInfo) {
        String tabUrl = getTabUrl(adRequestInfo);
        // The URL is read and parsed on the calling thread, before the async step. A missing URL
        // leaves a null Uri on the intent.
        Uri uri = tabUrl != null ? Uri.parse(tabUrl) : null;
        // Chaining off an already-completed null future moves the work below onto this.executor.
        return FutureUtils.transformAsync(FutureUtils.immediateFuture((Object) null), (AsyncTransform<Object, Object>) ignored -> {
            try {
                TabIntent tabIntent = new TabIntent.Builder().build();
                tabIntent.intent.setData(uri);
                ActionInfoParcel actionInfoParcel = new ActionInfoParcel(tabIntent.intent);
                SettableResult overlayFuture = new SettableResult<>();
                AdResponse load = this.adLoader.load(new AdRequestParams(adRequest, adRequestInfo, null), new AdCallbackWrapper(new OverlayCallback(overlayFuture)));
                // overlayFuture is handed to the callback before load runs, but it is set only
                // after load returns, using the response's overlay listener.
                overlayFuture.set(new AdOverlayInfoParcel(actionInfoParcel, null, load.getOverlayListener(), null, new VersionInfoParcel(0, 0, false)));
                this.adCallback.onAdShown();
                return FutureUtils.immediateFuture(load.getAdValue());
            } catch (Throwable th) {
                AdLog.error("Error in CustomTabsAdRenderer", th);
                // Logging and then rethrowing makes the returned future fail with the same
                // throwable.
                throw th;
            }
        }, this.executor);
    }
}
