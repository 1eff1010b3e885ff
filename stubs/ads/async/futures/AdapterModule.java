// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import java.util.Set;

public class AdapterModule {
    public Model provideModel(Set<SignalEntry<AdEventHandler>> handlers) {
        return new Model();
    }
}
