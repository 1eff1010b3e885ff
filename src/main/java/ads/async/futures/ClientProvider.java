/*
 * Supplies a new AdClient on each get call, built from the context and the clientInfo of the
 * configuration that the two providers return at that moment.
 */
package ads.async.futures;

import android.content.Context;

public final class ClientProvider implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<AdConfig> configProvider;

    public ClientProvider(ClientModule module, Provider<Context> contextProvider, Provider<AdConfig> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    /**
     * Static factory taking the same arguments as the constructor.
     */
    public static ClientProvider create(ClientModule module, Provider<Context> contextProvider, Provider<AdConfig> configProvider) {
        return new ClientProvider(module, contextProvider, configProvider);
    }

    @Override
    public final Object get() {
        // Both providers are queried on every call, so a change in what they return shows up in
        // the next client.
        Context context = this.contextProvider.get();
        AdClient client = new AdClient(context, this.configProvider.get().clientInfo);
        Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
