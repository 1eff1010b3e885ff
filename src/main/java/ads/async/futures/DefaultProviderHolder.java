/*
 * Holds one ServiceProvider, created when the class is initialized, and returns that same instance
 * on every getInstance call.
 */
package ads.async.futures;

public final class DefaultProviderHolder {
    public static final ServiceProvider instance;

    public static ServiceProvider getInstance() {
        return instance;
    }

    static {
        instance = new ServiceProvider();
    }
}
