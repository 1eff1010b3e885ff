/*
 * Factory whose get call reads a Context and an AdConfigLoader from its two providers and pairs
 * them in a new ContextualLoader.
 */
package ads.async.futures;

import android.content.Context;

public final class ContextBoundProvider implements InstanceFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<AdConfigLoader> configProvider;

    public ContextBoundProvider(InstanceProvider<Context> contextProvider, InstanceProvider<AdConfigLoader> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // Both providers are queried on every call, so no loader is reused from one call to the
        // next.
        Context context = this.contextProvider.get();
        AdConfigLoader loader = this.configProvider.get();
        return new ContextualLoader(context, loader);
    }
}
