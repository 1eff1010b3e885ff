/*
 * Exposes the project's clips, transitions, tracks and canvas through getters only. No Set
 * accessors are declared, so each accessor name here has only its Get side.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.transition.ClipTransition;

import java.util.List;

@DiffInterface
public interface IDataSource {
    /**
     * The accessor names ("allClips", "allTransitions") differ from the method names.
     */
    @DiffPropertyAccessor(name = "allClips", type = AccessorType.Get)
    List<Clip> getOriginalClips();

    @DiffPropertyAccessor(name = "allTransitions", type = AccessorType.Get)
    List<ClipTransition> getOriginalTransitions();

    @DiffPropertyAccessor(name = "mVirtualTracks", type = AccessorType.Get)
    List<Track> getTracks();

    @DiffPropertyAccessor(name = "editingCanvas", type = AccessorType.Get)
    EditorCanvas getCanvas();
}
