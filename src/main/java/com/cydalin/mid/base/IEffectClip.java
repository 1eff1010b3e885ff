/*
 * Declares the diff-tracked accessors of an effect: its name, path and property list. Each getter
 * is paired with its setter by the shared name string in @DiffPropertyAccessor.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.util.List;

@DiffInterface
@DiffBean
public interface IEffectClip {
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mEffectName")
    String getEffectName();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "path")
    String getPath();

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mEffectName")
    void setEffectName(String effectName);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "path")
    void setPath(String path);

    /**
     * The property list is read and replaced as a whole, and both accessors use the single key
     * mProperties.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mProperties")
    List<EffectProp> getProperties();

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mProperties")
    void setProperties(List<EffectProp> properties);
}
