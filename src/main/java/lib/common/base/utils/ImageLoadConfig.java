/*
 * A single global switch for the image loader's disk cache.
 */
package lib.common.base.utils;

/** Image loading settings; the disk cache is on unless switched off here. */
public final class ImageLoadConfig {

    /**
     * Public and mutable: setting it to true anywhere turns the disk cache off.
     */
    public static boolean diskCacheDisabled = false;

    private ImageLoadConfig() {
    }

    public static boolean isDiskCacheDisabled() {
        return diskCacheDisabled;
    }
}
