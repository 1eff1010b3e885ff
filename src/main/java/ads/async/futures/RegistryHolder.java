/*
 * Holds one ValueProvider, created at class load, returned by every getRegistry call.
 */
package ads.async.futures;

public final class RegistryHolder {

    public static final ValueProvider INSTANCE = new ValueProvider();

    public static ValueProvider getRegistry() {
        return INSTANCE;
    }
}
