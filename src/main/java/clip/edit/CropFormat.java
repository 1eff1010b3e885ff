/*
 * Aspect ratio choices for the crop frame, each a fixed width and height pair. RESET uses -1, -1
 * and FREE uses 0, 0 as markers rather than real ratios. findFormat maps a stored pair back to its
 * choice, and matchesRatio compares two choices by their pairs.
 */
package clip.edit;

public enum CropFormat {
    FORMAT_RESET(-1, -1),
    FORMAT_FREE(0, 0),
    FORMAT_11(1, 1),
    FORMAT_45(4, 5),
    FORMAT_169(16, 9),
    FORMAT_916(9, 16),
    FORMAT_54(5, 4);

    private final int ratioWidth;
    private final int ratioHeight;

    CropFormat(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    /**
     * 要注意高宽相除的顺序：高度/宽度
     */
    public float getHeightOverWidth() {
        // For FREE both parts are 0, so the float division gives NaN; RESET gives 1.
        return ratioHeight * 1f / ratioWidth;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public float getWidthOverHeight() {
        // 16:9 gives about 1.78 and 9:16 about 0.56.
        return ratioWidth * 1f / ratioHeight;
    }

    public boolean matchesRatio(CropFormat format) {
        return ratioWidth == format.getRatioWidth() && ratioHeight == format.getRatioHeight();
    }

    public static CropFormat findFormat(int ratioWidth, int ratioHeight) {
        for (CropFormat format : CropFormat.values()) {
            if (format.ratioWidth == ratioWidth && format.ratioHeight == ratioHeight) {
                return format;
            }
        }
        // Any pair with no match, such as 3, 2, falls back to FREE instead of null.
        return FORMAT_FREE;
    }
}
