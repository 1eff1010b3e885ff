/*
 * Clip bookkeeping contract: clips are looked up by their int mid, and removal can also drop a
 * track that is left empty.
 */
package com.cydalin.mid.base;

import java.util.List;

/** Adds, finds and removes the clips of a data source. */
public interface IClipManager {
    boolean addClip(Clip clip, ClipLayoutParam layoutParam);

    Clip getClipBy(int mid);

    List<Clip> getClips();

    void removeClip(Clip clip, boolean removeTrackIfEmpty);
}
