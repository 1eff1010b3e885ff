/*
 * A typed, named setting with a default value. get reads the live value from the FlagSource
 * returned by FlagSources.current(), passing the stored default to the source's getter. The int
 * type chooses which getter runs and must agree with T. The ofBoolean, ofLong, ofDouble and
 * ofString helpers always pair the two correctly.
 */
package ads.async.futures;

public class Flag<T> {
    public final int type;
    public final String name;
    public final T value;

    /**
     * The value is cast to T unchecked, so a type code that disagrees with the value shows up only
     * as a ClassCastException inside get.
     */
    public Flag(final String s, final Object o, final int type) {
        this.name = s;
        this.value = (T) o;
        this.type = type;
    }

    public static Flag<Boolean> ofBoolean(final String s, final boolean b) {
        return new Flag<Boolean>(s, b, FlagType.BOOLEAN);
    }

    public static Flag<Long> ofLong(final String s, final long n) {
        return new Flag<Long>(s, n, FlagType.LONG);
    }

    public static Flag<Double> ofDouble(final String s, final double n) {
        return new Flag<Double>(s, n, FlagType.DOUBLE);
    }

    public static Flag<String> ofString(final String s, final String s2) {
        return new Flag<String>(s, s2, FlagType.STRING);
    }

    public T get() {
        final FlagSource source;
        // get throws IllegalStateException when no flag source has been set up yet.
        if ((source = FlagSources.current()) == null) {
            throw new IllegalStateException("Flag is not initialized.");
        }
        // The type minus one indexes FlagTypeSwitchMap. A type whose slot holds no case from 1 to
        // 4 reaches the default branch and throws.
        switch (FlagTypeSwitchMap.ordinalMap[this.type - 1]) {
            default: {
                throw new IllegalStateException();
            }
            case 1: {
                // These casts unbox the stored default, so a null Boolean, Long or Double default
                // throws NullPointerException here.
                return (T) source.getBoolean(this.name, (boolean) this.value);
            }
            case 2: {
                return (T) source.getLong(this.name, (long) this.value);
            }
            case 3: {
                return (T) source.getDouble(this.name, (double) this.value);
            }
            case 4: {
                return (T) source.getString(this.name, (String) this.value);
            }
        }
    }
}
