/*
 * Static pass-through that asks native code for one frame of a node as a Bitmap at a given size.
 */
package com.cydalin.jni;

import android.graphics.Bitmap;

public class NativeNLEFrameExtractor {

    public static Bitmap extractFrame(long hNode, int frameIndex, int width, int height) {
        return nativeExtractFrame(hNode,frameIndex,width,height);
    }

    public static native Bitmap nativeExtractFrame(long hNode, int frameIndex, int width, int height);

}
