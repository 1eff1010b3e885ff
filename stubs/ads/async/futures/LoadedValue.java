// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public class LoadedValue {
    public final Object value;

    public LoadedValue(Object value) {
        this.value = value;
    }
}
