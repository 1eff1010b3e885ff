/*
 * Exposes the Context held by a ContextSource as a provider. Both get and the static
 * provideContext return it after ProvidesChecks.requireNonNull has seen it.
 */
package ads.async.futures;

import android.content.Context;

public final class ContextModule implements ProviderFactory {
    public final ContextSource module;

    public ContextModule(ContextSource module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        return provideContext(module);
    }


    public static Context provideContext(ContextSource module) {

        Context context = module.getContext();
        ProvidesChecks.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
