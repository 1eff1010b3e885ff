/*
 * Holds one DefaultEntry, created at class initialization and returned by getInstance.
 */
package ads.async.futures;

public final class DefaultEntryHolder {
    public static final DefaultEntry INSTANCE = new DefaultEntry();

    public static DefaultEntry getInstance() {
        return INSTANCE;
    }
}
