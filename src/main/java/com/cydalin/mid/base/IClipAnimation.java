package com.cydalin.mid.base;

/** A clip that can carry an animation file. */
public interface IClipAnimation {

}
