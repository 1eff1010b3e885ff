/*
 * Plain mutable holder with public fields and no logic; pts and texture id start at -1 so an unset
 * value is told apart from zero.
 */
package com.cydalin.core.legacy.multimedia;

/** One decoded frame handed to the native side: pts, video size and texture, or audio PCM chunk. */
public class MediaFrame {
    public long mPts = -1;
    public int mWidth;
    public int mHeight;
    public int mSrcWidth;
    public int mSrcHeight;
    public int mTextureId = -1;
    public byte[] mChunk;
    public int mChunkSize;
    public int mSampleRate;
    public int mChannels;
    public int mBitPerSample;
}
