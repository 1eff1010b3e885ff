// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public class ConfigFlag<T> {
    public final String name;
    public final T defaultValue;
    public final ValueConverter converter;

    public ConfigFlag(String name, T defaultValue, ValueConverter converter) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.converter = converter;
    }

    public static ConfigFlag<Boolean> ofBoolean(String name, boolean defaultValue) {
        return new ConfigFlag<>(name, defaultValue, ValueConverter.BOOLEAN);
    }
}
