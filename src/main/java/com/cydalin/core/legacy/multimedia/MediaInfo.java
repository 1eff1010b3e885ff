/*
 * Plain mutable record that a decoder fills in as it inspects its media; every field is public and
 * unguarded.
 */
package com.cydalin.core.legacy.multimedia;

/** What a decoder learnt about its media: tracks, durations (us), video and audio format. */
public class MediaInfo {
    public boolean mObtained;
    /**
     * -1 stands for no such track, since 0 is a valid track index.
     */
    public int mVideoTrackIndex = -1;
    public int mAudioTrackIndex = -1;
    public long mDuration;
    public long mVideoDuration;
    public long mAudioDuration;
    public int mWidth;
    public int mHeight;
    public int mFrameWidth;
    public int mFrameHeight;
    public int mCropLeft;
    public int mCropTop;
    public int mCropRight;
    public int mCropBottom;
    public int mRotation;
    public float mFrameRate;
    public int mFrameCount;
    public int mBitRate;
    public int mFourCC;
    public int mSampleRate;
    public int mChannels;
    public int mBitPerSample;
}
