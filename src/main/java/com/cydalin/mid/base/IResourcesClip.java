/*
 * Declares the flip and mirror switches of an editable resource as diff-tracked boolean pairs
 * keyed FlipUp and Mirror.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

/**
 * 可编辑的原料接口
 */
@DiffInterface
@DiffBean
public interface IResourcesClip {
    @DiffPropertyAccessor(type = AccessorType.Get, name = "FlipUp")
    boolean getFlipUpEnable();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "Mirror")
    boolean getMirrorEnable();

    /**
     * setFlipUp writes the FlipUp key that getFlipUpEnable reads; the key, not the method names,
     * joins the pair.
     */
    @DiffPropertyAccessor(type = AccessorType.Set, name = "FlipUp")
    void setFlipUp(boolean flipUp);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "Mirror")
    void setMirrorEnable(boolean mirror);
}
