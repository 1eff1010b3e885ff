/*
 * Mutable bean with a single public field and an accessor pair; there is no validation, so a null
 * name is stored as given.
 */
package com.cydalin.mid.base;

/** Model type listed with the diffed classes: an effect cover of a clip, by its effect name. */
public class EffectCover {
    public String mEffectName;

    public String getEffectName() {
        return mEffectName;
    }

    public void setEffectName(String effectName) {
        mEffectName = effectName;
    }
}
