/*
 * Adds sample rate and channel count to the shared encoding settings; every field is final and set
 * once in the constructor.
 */
package com.cydalin.jni.av;

import androidx.annotation.Keep;

/** Immutable audio parameters; the fourCC and bitrate are held by the base class. */
@Keep
public class AudioEncodingSetting extends EncodingSetting {
    public final int mSampleRate;
    public final int mChannels;

    /**
     * No range checks: the values pass through unchanged.
     */
    public AudioEncodingSetting(int fourCC, int bitrate, int sampleRate, int channels) {
        super(fourCC, bitrate);
        mSampleRate = sampleRate;
        mChannels = channels;
    }
}
