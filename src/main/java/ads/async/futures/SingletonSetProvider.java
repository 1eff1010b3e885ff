/*
 * Wraps the listener from its provider in a SignalEntry at Priority.DEFAULT and returns it as a
 * one-element set.
 */
package ads.async.futures;

import java.util.Collections;
import java.util.Set;

public final class SingletonSetProvider implements InstanceFactory {
    public final InstanceProvider<AdEventListener> listenerProvider;

    public SingletonSetProvider(SetModule setModule, InstanceProvider<AdEventListener> listenerProvider) {
        this.listenerProvider = listenerProvider;
    }

    @Override
    public final Object get() {
        AdEventListener listener = this.listenerProvider.get();
        // Collections.singleton is immutable, so callers cannot add to or remove from this set.
        Set set = Collections.singleton(new SignalEntry<>(listener, Priority.DEFAULT));
        NullCheck.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
        return (Set) set;
    }
}
