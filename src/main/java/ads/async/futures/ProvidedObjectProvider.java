/*
 * Returns the AdOptions that the component supplies, and rejects null.
 */
package ads.async.futures;

import ads.sdk.options.AdOptions;

public final class ProvidedObjectProvider implements InstanceFactory {
    public final ComponentSource component;

    public ProvidedObjectProvider(ComponentSource component) {
        this.component = component;
    }

    @Override
    public final Object get() {
        AdOptions options = this.component.getObject();
        // A null from getObject fails this check instead of reaching callers.
        NullCheck.checkNotNull(options, "Cannot return null from a non-@Nullable @Provides method");
        return (AdOptions) options;
    }
}
