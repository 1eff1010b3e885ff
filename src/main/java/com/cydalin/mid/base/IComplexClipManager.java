package com.cydalin.mid.base;

/**
 * A manager for process complex clip operation, it helps users to process split, duplicate, move operation for clip.
 */
@Deprecated
public interface IComplexClipManager {
    /**
     * Split the clip
     * @param clip {@link Clip}
     */
    void splitClip(Clip clip);

    /**
     * Duplicate the clip
     * @param clip The clip need to duplicate.
     */
    void duplicateClip(Clip clip);

    /**
     * Move the clip
     * @param clip The clip need to move.
     * @param track the destination in timeline.
     */
    void moveClip(Clip clip, ClipLayoutParam track);
}
