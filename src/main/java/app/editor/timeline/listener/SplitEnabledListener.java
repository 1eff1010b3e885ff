/*
 * Interface fields are implicitly public static final, so these limits are compile-time constants
 * shared by every implementer. The upper-case names are aliases of the lower-case counts.
 * VIDEO_LIMIT and MAX_VIDEO_COUNT equal maxVideoCount (10), IMAGE_LIMIT and MAX_IMAGE_COUNT equal
 * maxImageCount (10), and MAX_IMPORT_COUNT equals maxClipCount (50).
 */
package app.editor.timeline.listener;

/**
 * Told whether the selected clip lies under the play cursor (so it can be split there). Also
 * holds the editor's limits: free users may have at most maxClipCount + 1 clips and the per-type
 * counts below; imports from the picker are capped by the MAX_/_LIMIT counts.
 */
public interface SplitEnabledListener {
    int maxClipCount = 50;
    int maxStickerCount = 10;
    int maxAudioCount = 10;
    int maxTextCount = 10;
    int maxPipCount = 10;
    int maxVideoCount = 10;
    int maxImageCount = 10;
    /**
     * Changing a lower-case count changes its aliases too.
     */
    int VIDEO_LIMIT = maxVideoCount;
    int IMAGE_LIMIT = maxImageCount;
    int MAX_VIDEO_COUNT = maxVideoCount;
    int MAX_IMAGE_COUNT = maxImageCount;
    int MAX_IMPORT_COUNT = maxClipCount;

    void onSplitEnabledChanged(int selectedClipMid, boolean selectedClipBelowCursor);
}
