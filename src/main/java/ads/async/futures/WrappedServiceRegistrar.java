/*
 * Reports WrappedService as its service type and creates a new WrappedServiceImpl for each service
 * context it receives.
 */
package ads.async.futures;

public final class WrappedServiceRegistrar implements ServiceFactory {
    @Override
    public final Class<WrappedService> getServiceClass() {
        return WrappedService.class;
    }

    @Override
    public final Object createService(ServiceContext serviceContext) {
        return new WrappedServiceImpl(serviceContext);
    }
}
