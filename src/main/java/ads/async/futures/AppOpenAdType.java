/*
 * Factory whose get returns the constant name "app_open_ad"; the shared instance comes from
 * AppOpenAdTypeHolder.
 */
package ads.async.futures;

public final class AppOpenAdType implements Factory {
    public static AppOpenAdType getInstance() {
        return AppOpenAdTypeHolder.instance();
    }

    public static String getAppOpenAdName() {
        Preconditions.checkNotNull("app_open_ad", "Cannot return null from a non-@Nullable @Provides method");
        return "app_open_ad";
    }

    @Override
    public final Object get() {
        return getAppOpenAdName();
    }
}
