/*
 * Decides once, at class initialization, whether the code runs on a real Android runtime by trying
 * to load two marker classes. Android is reported when libcore.io.Memory loads and Robolectric
 * does not.
 */
package ads.async.futures;

public final class PlatformDetector {
    public static final Class<?> memoryClass = loadClass("libcore.io.Memory");
    public static final boolean isRobolectric = (loadClass("org.robolectric.Robolectric") != null);

    public static boolean isAndroidRuntime() {
        return (memoryClass != null) && !isRobolectric;
    }

    public static Class<?> getMemoryClass() {
        return memoryClass;
    }

    public static <T> Class<T> loadClass(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (Throwable th) {
            return null;
        }
    }
}
