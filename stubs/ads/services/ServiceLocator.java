// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.services) that the copy
// lacks; only what the copy's files use.
package ads.services;

public final class ServiceLocator {
    private static final ServiceLocator TIME = new ServiceLocator();

    public static ServiceLocator timeSource() {
        return TIME;
    }

    public static ads.async.futures.SharedService sharedService() {
        return SHARED;
    }

    private static final ads.async.futures.SharedService SHARED = new ads.async.futures.SharedService();

    public long currentTime() {
        return System.currentTimeMillis();
    }
}
