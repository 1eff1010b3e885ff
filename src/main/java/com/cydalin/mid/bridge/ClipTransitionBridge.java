/*
 * Wraps one native transition together with a copy of its model ClipTransition under a fixed mid.
 * Neighbour ids and the source path are read from that copy, while the range, instance id and path
 * are written to the native object. The neighbour and mid setters do nothing, so neighbour changes
 * reach native code only through bindClipRef calls made by ClipBridgeManager.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeTransition;
import com.cydalin.mid.base.IClipTransition;
import com.cydalin.mid.transition.ClipTransition;

public class ClipTransitionBridge implements IClipTransition {

  public final int mId;
  public NativeTransition mNativeTransition;
  public int mInstanceId = -1;
  public ClipTransition mTransition;

  public ClipTransitionBridge(NativeTransition nativeTransition,
      int id) {
    mId = id;
    mNativeTransition = nativeTransition;
  }

  /**
   * A transition with a different mid is rejected; otherwise the stored model becomes
   * transition.copy() instead of the caller's object.
   */
  public void bridge(ClipTransition transition) {
    if (mId != transition.getMid()) {
      throw new IllegalArgumentException("Invalid ClipTransition");
    }

    mTransition = transition.copy();
  }

  @Override
  public int getInstanceId() {
    return mInstanceId;
  }

  @Override
  public void setInstanceId(int id) {
    // The native call is skipped when the id is unchanged; the native side receives the id as a
    // decimal string, so 7 becomes "7".
    if (mInstanceId == id) {
      return;
    }

    mInstanceId = id;
    mNativeTransition.setInstanceID(mInstanceId + "");
  }

  @Override
  public int getLeftClipId() {
    return mTransition.getLeftClipId();
  }

  @Override
  public void setLeftClipId(int leftClipId) {
  }

  @Override
  public int getRange() {
    return mNativeTransition.getLeftRange();
  }

  @Override
  public void setRange(int range) {
    mNativeTransition.setRange(range);
  }

  @Override
  public int getRightClipId() {
    return mTransition.getRightClipId();
  }

  @Override
  public void setRightClipId(int rightClipId) {
  }

  @Override
  public String getSourcePath() {
    return mTransition.getSourcePath();
  }

  /**
   * The path is sent to the native side even before any transition copy exists; the copy is
   * updated only once bridge has stored one.
   */
  @Override
  public void setSourcePath(String sourcePath) {
    mNativeTransition.setNativePath(sourcePath);
    if (mTransition != null) {
      mTransition.setSourcePath(sourcePath);
    }
  }

  @Override
  public int getMid() {
    return mId;
  }

  @Override
  public void setMid(int mid) {
  }

  public NativeTransition getNativeTransition() {
    return mNativeTransition;
  }

  /**
   * Detaches the transition from both neighbour clips on the native side only; removing the bridge
   * from any map is left to the caller.
   */
  public void remove() {
    mNativeTransition.removeLeftTransition();
    mNativeTransition.removeRightTransition();
  }


  public void syncNoneAnnotationFieldWhenCreated() {
  }
}
