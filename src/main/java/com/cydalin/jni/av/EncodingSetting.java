/*
 * Base value holder for encoder parameters; @Keep stops code shrinking from removing or renaming
 * it and its fields.
 */
package com.cydalin.jni.av;

import androidx.annotation.Keep;

/** Immutable parameters shared by the video and audio encoding settings: fourCC and bitrate. */
@Keep
public class EncodingSetting {
    public final int mFourCC;
    public final int mBitRate;

    public EncodingSetting(int fourCC, int bitrate) {
        mFourCC = fourCC;
        mBitRate = bitrate;
    }
}
