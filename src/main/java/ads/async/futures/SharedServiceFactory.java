/*
 * Factory that fetches the shared service from the service locator on each get and rejects a null
 * result; the ServiceModule argument is not stored.
 */
package ads.async.futures;

public final class SharedServiceFactory implements Factory {

    public SharedServiceFactory(final ServiceModule module) {
    }

    @Override
    public final Object get() {
        final SharedService service = ads.services.ServiceLocator.sharedService();
        Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
