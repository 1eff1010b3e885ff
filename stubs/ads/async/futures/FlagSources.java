// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public final class FlagSources {
    /** No flag source is set up outside the SDK, so flags report that they are not initialized. */
    public static FlagSource current() {
        return null;
    }
}
