/*
 * Describes a transition between two clips. It stores the clips as int ids (left and right), not
 * as clip objects, along with a range, a source path and an instance id. It carries both @DiffBean
 * and @DiffInterface, and each property is a Get/Set pair linked by its accessor name.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

/**
 * Clip Transition interface definition.
 */
@DiffBean
@DiffInterface
public interface IClipTransition {
    @DiffIgnore
    @DiffPropertyAccessor(name = "mId", type = AccessorType.Get)
    int getMid();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mId", type = AccessorType.Set)
    void setMid(int mid);

    @DiffPropertyAccessor(name = "mRange", type = AccessorType.Get)
    int getRange();

    @DiffPropertyAccessor(name = "mRange", type = AccessorType.Set)
    void setRange(int range);

    /**
     * Clips are referred to by int id, so these must match ids held by the clips themselves.
     */
    @DiffPropertyAccessor(name = "mLeftClipId", type = AccessorType.Get)
    int getLeftClipId();

    @DiffPropertyAccessor(name = "mLeftClipId", type = AccessorType.Set)
    void setLeftClipId(int clipId);

    @DiffPropertyAccessor(name = "mRightClipId", type = AccessorType.Get)
    int getRightClipId();

    @DiffPropertyAccessor(name = "mRightClipId", type = AccessorType.Set)
    void setRightClipId(int clipId);

    @DiffPropertyAccessor(name = "mSourcePath", type = AccessorType.Get)
    String getSourcePath();

    @DiffPropertyAccessor(name = "mSourcePath", type = AccessorType.Set)
    void setSourcePath(String sourcePath);

    @DiffPropertyAccessor(name = "mInstanceId", type = AccessorType.Get)
    int getInstanceId();

    @DiffPropertyAccessor(name = "mInstanceId", type = AccessorType.Set)
    void setInstanceId(int instanceId);
}
