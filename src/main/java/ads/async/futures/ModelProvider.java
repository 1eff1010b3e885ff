/*
 * Supplies a Model by passing a set of handler entries to AdapterModule.provideModel, and refuses
 * a null result.
 */
package ads.async.futures;

import java.util.Set;

public final class ModelProvider implements InstanceFactory {
    public final AdapterModule moduleProvider;
    public final InstanceProvider<Set<SignalEntry<AdEventHandler>>> setProvider;

    public ModelProvider(AdapterModule moduleProvider, InstanceProvider<Set<SignalEntry<AdEventHandler>>> setProvider) {
        this.moduleProvider = moduleProvider;
        this.setProvider = setProvider;
    }

    public static Model provide(AdapterModule module, Set<SignalEntry<AdEventHandler>> set) {
        Model model = module.provideModel(set);
        // A null model fails NullCheck with this message instead of being returned.
        NullCheck.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
        return (Model) model;
    }

    @Override
    public final Object get() {
        // The set is fetched from setProvider again on every call.
        return provide(this.moduleProvider, this.setProvider.get());
    }
}
