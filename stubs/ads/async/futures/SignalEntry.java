// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public class SignalEntry<T> {
    public final T value;
    public final Priority priority;

    public SignalEntry(T value, Priority priority) {
        this.value = value;
        this.priority = priority;
    }
}
