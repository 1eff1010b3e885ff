/*
 * Contract for reading, replacing and clearing a clip's animation path string.
 */
package com.cydalin.mid.base;

/** A clip that can carry an animation file. */
public interface IClipAnimation {
    String getAnimation();

    void setAnimation(String animationPath);

    void clearAnimation();
}
