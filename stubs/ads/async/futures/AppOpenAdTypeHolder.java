// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public final class AppOpenAdTypeHolder {
    private static final AppOpenAdType INSTANCE = new AppOpenAdType();

    public static AppOpenAdType instance() {
        return INSTANCE;
    }
}
