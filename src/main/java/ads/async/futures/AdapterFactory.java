/*
 * Supplies an AdapterInterface by taking the provider's AdapterInstance, null-checking it and
 * casting it.
 */
package ads.async.futures;

public final class AdapterFactory implements Factory {
    public final AdapterModule module;
    public final Provider3<AdapterInstance> provider;

    public AdapterFactory(AdapterModule module, Provider3<AdapterInstance> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // The provider is asked again on every get, and nothing is cached here.
        return provideAdapter(this.module, this.provider.get());
    }

    public static AdapterInterface provideAdapter(AdapterModule adapterModule, Object obj) {
        AdapterInstance adapter = (AdapterInstance) obj;
        // A null from the provider is rejected here with this message instead of being returned.
        Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
        return (AdapterInterface) adapter;
    }
}
