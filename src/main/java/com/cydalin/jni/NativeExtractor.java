/*
 * Reads one track of a media file through a native context kept in mNativeContext: setDataSource
 * opens it, readData, seekTo, getTrackId and getCurrentPts work on it, and release frees it. The
 * info getters pass this object to native code and then return the matching field, so each returns
 * whatever native code stored there, or null if nothing was stored.
 */
package com.cydalin.jni;

import java.nio.ByteBuffer;

public class NativeExtractor {
    public static final String TAG = "NativeExtractor";

    /**
     * Zero means no source is open: setDataSource stores 0 on failure, and release resets it to 0
     * after freeing.
     */
    public long mNativeContext;

    public static class VideoExtraInfo {
        public int width;
        public int height;
        public long duration;
        public VideoExtraInfo(int width, int height, long duration) {
            this.width = width;
            this.height = height;
            this.duration = duration;
        }
    }

    public static class AudioExtraInfo{
        public int sampleRate;
        public int channel;
        public long duration;
        public AudioExtraInfo(int sample, int ch, long dur){
            sampleRate = sample;
            channel = ch;
            duration = dur;
        }
    }

    public AudioExtraInfo mAudioExtraInfo;
    public VideoExtraInfo mVideoExtraInfo;
    private native void nativeGetAudioExtraInfo(NativeExtractor ext, long nativeHandle);
    private native void nativeGetVideoExtraInfo(NativeExtractor ext, long nativeHandle);
    private native long nativeGetCurrentPts(long nativeHandle);
    private native long nativeSetDataSource(NativeExtractor ext, String path, int trackType);
    private native int nativeReadData(long nativeHandle, ByteBuffer byteBuffer);
    private native int nativeGetTrackId(long nativeHandle);
    private native void nativeSeek(long nativeHandle, long seekTime);

    public native void nativeRelease(long nativeHandle);

    public boolean setDataSource(String path, int trackType) {
        // A nonzero context means success. The previous context is overwritten without being
        // released, so call release first when reusing the object.
        mNativeContext = nativeSetDataSource(this, path, trackType);
        return mNativeContext != 0;
    }

    public int readData(ByteBuffer byteBuffer) {
        return nativeReadData(mNativeContext, byteBuffer);
    }
    
    public int getTrackId() {
        return nativeGetTrackId(mNativeContext);
    }

    public long getCurrentPts() {
        return nativeGetCurrentPts(mNativeContext);
    }

    public void seekTo(long seekTime) {
        nativeSeek(mNativeContext, seekTime);
    }

    public void release() {
        // Passes the current context even when it is already zero; the reset afterwards makes
        // later calls pass 0 instead of a freed handle.
        nativeRelease(mNativeContext);
        mNativeContext = 0;
    }

    public AudioExtraInfo getAudioExtraInfo() {
        nativeGetAudioExtraInfo(this, mNativeContext);
        return mAudioExtraInfo;
    }

    public VideoExtraInfo getVideoExtraInfo() {
        nativeGetVideoExtraInfo(this, mNativeContext);
        return mVideoExtraInfo;
    }
}
