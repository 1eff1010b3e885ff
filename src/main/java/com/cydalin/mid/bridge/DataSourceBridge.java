/*
 * Thin wrapper over the native project composite: clips are added and removed by bridge or by raw
 * native reference, and per-track enable flags, clearing and update calls are forwarded to it.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeClipComposite;

import java.util.List;

public class DataSourceBridge {

  public final NativeClipComposite mRoot;

  public DataSourceBridge(NativeClipComposite root) {
    mRoot = root;
  }

  public void addClipBridge(ClipBridge bridge) {
    mRoot.addClip(bridge.getNativeClip());
  }

  /**
   * Null is ignored; otherwise the native clip is detached from the root before the bridge is
   * released.
   */
  public void removeClipBridge(ClipBridge bridge) {
    if (bridge == null) {
      return;
    }

    mRoot.removeClip(bridge.getNativeClip());

    bridge.release();
  }

  public NativeClipComposite getRoot() {
    return mRoot;
  }

  public void setEnable(int trackId, boolean enable) {
    mRoot.setEnable(trackId, enable);
  }

  public boolean getEnable(int trackId) {
    return mRoot.getEnable(trackId);
  }

  public void clear(List<Long> memTimerList) {
    mRoot.removeAllClip(memTimerList);
  }

  public void update() {
    mRoot.update();
  }

  public void addNativeClip(long clipRef) {
    mRoot.addClip(clipRef);
  }

  public void removeNativeClip(long clipRef) {
    mRoot.removeClip(clipRef);
  }
}
