/*
 * Flag whose value can be read only while FlagState.codeAvailable is true; otherwise get throws
 * IllegalStateException.
 */
package ads.async.futures;

public final class FlagValue<T> extends Flag<T> {
    public FlagValue(String name, Object defaultValue, int type) {
        super(name, defaultValue, type);
    }

    public static Flag<Boolean> ofBoolean(String name, boolean defaultValue) {
        // The boolean is boxed and stored with the BOOLEAN kind.
        return new FlagValue<>(name, defaultValue, FlagKinds.BOOLEAN);
    }

    @Override // ads.async.futures.Flag
    public final T get() {
        if (FlagState.codeAvailable.get()) {
            return (T) super.get();
        }
        throw new IllegalStateException("Striped code is accessed: 54c42518-856a-44fb-aae0-cd6676d514e5");
    }
}
