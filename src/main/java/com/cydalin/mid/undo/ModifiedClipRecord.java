/*
 * Plain public fields, filled by the syncing code and read by listeners; each list holds mids, and
 * nothing here guards against null lists.
 */
package com.cydalin.mid.undo;

import com.cydalin.mid.base.EditorCanvas;

import java.util.List;

/**
 * What one sync changed, as handed to the data source's listeners: the mids of the added, removed
 * and updated clips and transitions, and a copy of the canvas when a canvas property changed.
 */
public class ModifiedClipRecord {
    public List<Integer> mAddedClips;
    public List<Integer> mRemovedClips;
    public List<Integer> mUpdatedClips;
    public List<Integer> mAddedClipTransitions;
    public List<Integer> mRemovedClipTransitions;
    public List<Integer> mUpdatedClipTransitions;
    public EditorCanvas mEditorCanvas;
}
