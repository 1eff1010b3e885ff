/*
 * Holds fixed video encoder parameters: codec code and bitrate go to the base class, width, height
 * and frame rate configure the encoder, and rotation becomes the muxer orientation hint.
 */
package com.cydalin.jni.av;

import androidx.annotation.Keep;

@Keep
public class VideoEncodingSetting extends EncodingSetting {

    public final int mWidth;
    public final int mHeight;
    public final int mFrameRate;
    public final int mRotation;

    public VideoEncodingSetting(int fourCC, int bitrate, int width, int height,
                                int frameRate, int rotation) {
        super(fourCC, bitrate);
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        mRotation = rotation;
    }

}
