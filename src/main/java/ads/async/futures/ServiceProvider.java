/*
 * Provider factory whose get builds a new AdEventBuffer per call; getInstance defers to
 * DefaultProviderHolder.
 */
package ads.async.futures;

public final class ServiceProvider implements Factory {

    public static ServiceProvider getInstance() {
        return DefaultProviderHolder.getInstance();
    }

    @Override // sdk.mobile.platform.services.internal.ads.Provider
    public final Object get() {
        return new AdEventBuffer();
    }
}
