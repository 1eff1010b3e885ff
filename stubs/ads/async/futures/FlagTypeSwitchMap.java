// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public final class FlagTypeSwitchMap {
    /** Case number per flag type (type - 1). */
    public static final int[] ordinalMap = {1, 2, 3, 4};
}
