/*
 * Records an optional video track and an optional audio track into one container file. Video
 * frames arrive as GL textures that are drawn onto the video encoder's input surface on the GL
 * executor thread; audio arrives as byte buffers copied into the audio encoder. Encoder callbacks
 * report output formats, and once every configured track has one, prepareMuxer adds the tracks and
 * starts the muxer; samples that arrive earlier are cached. Callers construct, call init, write,
 * then call close, which drains, releases everything and recreates the static holder encoder kept
 * between streams.
 */
package com.cydalin.jni.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging2.Logger;
import media.encoder.AudioEncoder;
import media.encoder.MediaEncoder;
import media.encoder.VideoEncoder;
import media.encoder.exception.CodecConfigException;
import media.encoder.exception.CodecException;
import media.sdk.core.render.TextureRender;
import app.render.EglWindowSurface;
import app.render.GlExecutor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class MediaEncodingStream {

    public static final String TAG = "MediaEncodingStream";

    /**
     * Created by the constructor and stopped and released in close, so an instance records exactly
     * one file.
     */
    public final MediaMuxer mMediaMuxer;

    /**
     * init sets this to null when the video encoder is already stopped after starting; from then
     * on isAllTrackReady, writeStreamData and the audio gate treat the stream as audio-only.
     */
    public VideoEncodingSetting mVideoEncodingSetting;
    public AudioEncodingSetting mAudioEncodingSetting;

    public VideoEncoder mVideoEncoder = null;
    /**
     * Bytes of encoded video handed to the muxer since the last writeVideo; the encoder callback
     * adds to it, and writeVideo reads it and resets it to zero.
     */
    public AtomicInteger mVideoWrittenSize = new AtomicInteger(0);
    /**
     * Stays -1 until prepareMuxer adds the track; while it is negative, encoded samples go to
     * mVideoCache.
     */
    public int mVideoTrackIndex = -1;
    /**
     * Set by the end-of-stream callback, by close when the encoder already reports stopped, or by
     * prepareMuxer when there is no video format; close waits for it.
     */
    public boolean mVideoEncodeFinished = false;
    public MediaFormat mOutputVideoFormat;

    public AudioEncoder mAudioEncoder = null;
    public AtomicInteger mAudioWrittenSize = new AtomicInteger(0);
    public int mAudioTrackIndex = -1;
    public boolean mAudioEncodeFinished = false;
    public MediaFormat mOutputAudioFormat;

    /**
     * Read from the encoder callbacks and written by prepareMuxer and close.
     */
    public AtomicBoolean mMuxerStarted = new AtomicBoolean(false);
    /**
     * Once set, every later encoded sample from either track is dropped.
     */
    public boolean mMuxerFailed = false;

    /**
     * Return code of close; each later failure overwrites an earlier one, so only the last error
     * is reported.
     */
    public int mErrorClose = 0;
    /**
     * Microsecond timestamps of the last sample written per track, compared in writeStreamData to
     * choose which track goes next.
     */
    public long mAudioPresentPts = 0;
    public long mVideoPresentPts = 0;
    /**
     * Monitor on which close waits and which the end-of-stream callbacks notify.
     */
    public Object mExitSyncObj = new Object();

    public EglWindowSurface mEncoderWindowSurface;
    public TextureRender mTextureRender;

    /**
     * Serialises muxer writes between the two tracks when both are configured.
     */
    public Object mWriteDataObj = new Object();
    /**
     * Samples held until the muxer has started; the buffer and info are copied so they outlive the
     * encoder callback.
     */
    public List<Pair<MediaCodec.BufferInfo, ByteBuffer>> mVideoCache = new ArrayList<>();
    public List<Pair<MediaCodec.BufferInfo, ByteBuffer>> mAudioCache = new ArrayList<>();

    /**
     * Audio samples are cached until this is true, so audio is not muxed before the first video
     * sample. init sets it directly when there is no video.
     */
    public boolean mFirstVideoFrameWritten = false;
    /**
     * Track that writeStreamData lets write next when interleaving two tracks.
     */
    public FRAME_TYPE mNextFrameType = FRAME_TYPE.VIDEO;

    static {
        // Runs once when the class loads; the holder encoder starts as null and is created by
        // initNatives or close.
        MediaEncodingStream.nativeInit();
        mVideoEncoderOfResHolding = null;
    }

    /**
     * containerFormat is a four-character code; a code other than MP4 throws
     * IllegalArgumentException before the muxer exists. The MediaMuxer constructor throws
     * IOException if the path cannot be opened.
     */
    public MediaEncodingStream(@NonNull String path,
                               int containerFormat,
                               @Nullable VideoEncodingSetting videoEncodingSetting,
                               @Nullable AudioEncodingSetting audioEncodingSetting)
            throws IOException
    {
        mVideoEncodingSetting = videoEncodingSetting;
        mAudioEncodingSetting = audioEncodingSetting;

        final int outputFormat = FourCC.parseContainerFormat(containerFormat);
        mMediaMuxer = new MediaMuxer(path, outputFormat);
    }

    /**
     * Returns 0, -1 if video setup failed (audio is then not attempted), or -2 if audio setup
     * failed. Video is prepared first because it frees the holder encoder.
     */
    public int init() {

        if (mVideoEncodingSetting != null) {
            try {
                prepareVideoEncoder();
                // A video encoder that is already stopped drops video, and the stream continues
                // audio-only.
                if (mVideoEncoder.isStopped()) {
                    mVideoEncodingSetting = null;
                }
            } catch (CodecException | CodecConfigException | ExecutionException e) {
                e.printStackTrace();
                return -1;
            }
        }
        if (mAudioEncodingSetting != null){
            try {
                prepareAudioEncoder();
                // Covers both cases, no video requested and video dropped above; with no video the
                // audio gate must open, or audio would be cached forever.
                if (mVideoEncodingSetting == null) {
                    mFirstVideoFrameWritten = true;
                }
            } catch (CodecConfigException | CodecException e) {
                e.printStackTrace();
                return -2;
            }
        }
        return 0;
    }

    /**
     * Returns the video bytes muxed by callbacks since the previous call, not the size of this
     * frame; -1 without an encoder, -2 if a GL task failed. ptsNs is in nanoseconds, as the EGL
     * presentation time expects.
     */
    public int writeVideo(int textureID, long ptsNs) {
        if (mVideoEncoder == null) {
            return -1;
        }

        try {
            GlExecutor.getInstance().runSync(new Callable<Void>() {
                @Override
                public Void call() {
                    // The surface is null when the encoder exposed no input surface; the frame is
                    // then skipped without an error.
                    if (mEncoderWindowSurface != null) {
                        mEncoderWindowSurface.makeCurrent();
                        mTextureRender.drawFrame(textureID, mVideoEncodingSetting.mWidth, mVideoEncodingSetting.mHeight);
                        mEncoderWindowSurface.setPresentationTime(ptsNs);
                    }
                    return null;
                }
            });

            // The swap that submits the frame to the encoder is only posted, so it can run after
            // this method returns, and the byte count returned can lag by one or more frames.
            GlExecutor.getInstance().postOnRenderThread(new Callable<Void>() {
                @Override
                public Void call() {
                    if (mEncoderWindowSurface != null) {
                        mEncoderWindowSurface.swapBuffers();
                    }
                    return null;
                }
            });

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return -2;
        }

        int tmp = mVideoWrittenSize.get();
        mVideoWrittenSize.set(0);
        return tmp;
    }

    /**
     * The caller's buffer is copied before encoding, so the caller may reuse it at once. Returns
     * the audio bytes muxed since the last call, -1 without an encoder, or -2 on a codec error.
     */
    public int writeAudio(@NonNull ByteBuffer data, long pts_us) {
        if (mAudioEncoder == null) {
            return -1;
        }
        try {
            ByteBuffer tmpData = MediaEncoder.copyBuffer(data);
            mAudioEncoder.write(tmpData, -1);
        } catch (CodecException e) {
            e.printStackTrace();
            return -2;
        }

        int tmp = mAudioWrittenSize.get();
        mAudioWrittenSize.set(0);
        return tmp;
    }

    /**
     * The encoders are drained for a bounded time; the encoders, the muxer, the GL surface and the
     * renderer are then released even if a finished flag is still unset.
     */
    public int close() {
        // flush buffer data to file
        mErrorClose = 0;

        // If the encoder already reports stopped, the track is marked finished here, so the wait
        // below does not depend on its callback.
        if (mVideoEncoder != null) {
            try {
                mVideoEncoder.finishStream(true);
                if (mVideoEncoder.isStopped()) {
                    mVideoEncodeFinished = true;
                }
            } catch (CodecException e) {
                e.printStackTrace();
                mErrorClose = -1;
            }
        }

        if (mAudioEncoder != null) {
            try {
                mAudioEncoder.finishStream(true);
                if (mAudioEncoder.isStopped()) {
                    mAudioEncodeFinished = true;
                }
            } catch (CodecException e) {
                e.printStackTrace();
                mErrorClose = -2;
            }
        }

        // Waits in steps of up to 2000 ms and is woken early by the end-of-stream callbacks; the
        // counter starts at 10 and breaks at 0, so there are at most 10 waits, about 20 s. An
        // interrupt is ignored and still uses up a step.
        synchronized (mExitSyncObj) {
            int timeout = 10;
            while ((mAudioEncodeFinished == false || mVideoEncodeFinished == false)) {
                try {
                    mExitSyncObj.wait(2000);
                } catch (InterruptedException e) {
                }
                if (--timeout <= 0) {
                    Logger.error(TAG, "error may have occurred, mAudioEncodeFinished:" + mAudioEncodeFinished + " mVideoEncodeFinished:" + mVideoEncodeFinished);
                    break;
                }
            }
        }

        // Encoders and muxer are released before the GL objects that feed the video encoder.
        handleMediaEndOfStream();

        try {
            GlExecutor.getInstance().runSync(new Callable<Void>() {
                @Override
                public Void call() {
                    // Makes the offscreen surface current first, so the encoder window surface is
                    // no longer current when it is released.
                    GlExecutor.getInstance().getEglCore().getOffscreenSurface().makeCurrent();
                    if (mEncoderWindowSurface != null) {
                        mEncoderWindowSurface.release();
                    }
                    mEncoderWindowSurface = null;

                    if (mTextureRender != null) {
                        mTextureRender.release();
                    }
                    mTextureRender = null;

                    return null;
                }
            });
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            mErrorClose = -3;
        }
        // 0, or the last failure: -1 or -2 from finishing, -3 from video release or GL cleanup, -4
        // from audio release, -5 from the muxer.
        return mErrorClose;
    }

    public static native void nativeInit();

    public static void initNatives() {
        initMediaEncodeOfResHolder();
    }

    public static VideoEncoder mVideoEncoderOfResHolding;
    /**
     * Creates and starts an AVC encoder at 1920x1088, 30 fps and 10 Mbit/s with empty callbacks,
     * and keeps it in a static field between streams. prepareVideoEncoder releases it, and close
     * recreates it. A failed start is only logged, and the field stays set, so later calls do not
     * retry.
     */
    public static void initMediaEncodeOfResHolder() {
        if (mVideoEncoderOfResHolding == null) {
            // fourCC code of FOURCC_MEDIA_FORMAT_AVC
            String mimeType = FourCC.parseMimeType(875967048);
            mVideoEncoderOfResHolding = new VideoEncoder(mimeType, new MediaEncoder.EncoderCallback() {
                @Override
                public void onMediaOutputFormatChanged(MediaEncoder encoder, MediaFormat outputFormat) {

                }

                @Override
                public void onMediaEncoded(MediaEncoder encoder, MediaCodec.BufferInfo bufferInfo, ByteBuffer outputBuffer) {

                }

                @Override
                public void onMediaEndOfStream(@NonNull MediaEncoder encoder) {
                    // Do nothing
                }
            });
            mVideoEncoderOfResHolding.setBitRate(10_000_000);
            mVideoEncoderOfResHolding.setFrameRate(30);
            mVideoEncoderOfResHolding.setWidth(1920);
            mVideoEncoderOfResHolding.setHeight(1088);
            try {
                mVideoEncoderOfResHolding.start();
            } catch (Exception e) {
                Logger.error(TAG, "initMediaEncodeOfResHolder exception");
            }
        }
    }

    /**
     * If release throws, the field keeps its reference.
     */
    public static void freeMediaEncoderOfResHolding() {
        if (mVideoEncoderOfResHolding != null) {
            try {
                mVideoEncoderOfResHolding.release();
                mVideoEncoderOfResHolding = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The holder encoder is released before the real one is created; ExecutionException from the
     * GL setup reaches init, which returns -1.
     */
    private void prepareVideoEncoder() throws CodecException, CodecConfigException, ExecutionException {
        freeMediaEncoderOfResHolding();

        String mimeType = FourCC.parseMimeType(mVideoEncodingSetting.mFourCC);
        mVideoEncoder = new VideoEncoder(mimeType, new MediaEncoder.EncoderCallback() {
            @Override
            public void onMediaOutputFormatChanged(MediaEncoder encoder, MediaFormat outputFormat) {
                // Both encoders' format callbacks go to prepareMuxer; it starts the muxer only
                // when every configured track has a format.
                mOutputVideoFormat = outputFormat;
                prepareMuxer();
            }

            @Override
            public void onMediaEncoded(MediaEncoder encoder, MediaCodec.BufferInfo bufferInfo,
                                       ByteBuffer outputBuffer) {
                if (mMuxerFailed) {
                    return;
                }
                // Before the muxer starts, samples are copied into the cache. The first sample
                // after the start flushes the cache in arrival order and then writes itself; for
                // example, three cached 1000-byte samples and a 500-byte sample add 3500 to the
                // byte count. A cached sample is written only when a later sample arrives.
                if (!mMuxerStarted.get() || mVideoTrackIndex < 0) {
                    mVideoCache.add(new Pair<>(encoder.copyBufferInfo(bufferInfo),
                            encoder.copyBuffer(outputBuffer)));
                } else {
                    mVideoWrittenSize.set(outputBuffer.remaining() + mVideoWrittenSize.get());
                    if (!mVideoCache.isEmpty()) {
                        for (Pair<MediaCodec.BufferInfo, ByteBuffer> caches : mVideoCache) {
                            mVideoWrittenSize.set(caches.second.remaining() + mVideoWrittenSize.get());
                            writeStreamData(mVideoTrackIndex, caches.second, caches.first,
                                    FRAME_TYPE.VIDEO);
                        }
                        mVideoCache.clear();
                    }
                    writeStreamData(mVideoTrackIndex, outputBuffer, bufferInfo, FRAME_TYPE.VIDEO);
                }
            }

            @Override
            public void onMediaEndOfStream(@NonNull MediaEncoder encoder) {
                // Wakes close, which waits on this monitor.
                synchronized (mExitSyncObj) {
                    mVideoEncodeFinished = true;
                    mExitSyncObj.notify();
                }
            }
        });

        mVideoEncoder.setBitRate(mVideoEncodingSetting.mBitRate);
        mVideoEncoder.setFrameRate(mVideoEncodingSetting.mFrameRate);
        mVideoEncoder.setWidth(mVideoEncodingSetting.mWidth);
        mVideoEncoder.setHeight(mVideoEncodingSetting.mHeight);
        mVideoEncoder.start();

        // The encoder window surface and renderer are created on the GL thread only if the encoder
        // exposes an input surface; otherwise writeVideo draws nothing. An interrupt here is only
        // printed.
        try {
            GlExecutor.getInstance().runSync(new Callable<Void>() {
                @Override
                public Void call() {
                    if (mVideoEncoder.getInputSurface() != null) {
                        mEncoderWindowSurface = GlExecutor.getInstance().createSurfaceTarget(
                                mVideoEncoder.getInputSurface());
                        mEncoderWindowSurface.makeCurrent();
                        mTextureRender = new TextureRender();
                        mTextureRender.init();
                    }
                    return null;
                }
            });
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    private void prepareAudioEncoder() throws CodecConfigException, CodecException {
        String mimeType = FourCC.parseMimeType(mAudioEncodingSetting.mFourCC);
        mAudioEncoder = new AudioEncoder(mimeType, new MediaEncoder.EncoderCallback() {
            @Override
            public void onMediaOutputFormatChanged(MediaEncoder encoder, MediaFormat outputFormat) {
                mOutputAudioFormat = outputFormat;
                prepareMuxer();
            }

            @Override
            public void onMediaEncoded(MediaEncoder encoder, MediaCodec.BufferInfo bufferInfo,
                                       ByteBuffer outputBuffer) {
                if (mMuxerFailed) {
                    return;
                }
                // Audio adds the mFirstVideoFrameWritten gate to the video conditions, so it stays
                // cached until video has been written or no video is configured.
                if (!mFirstVideoFrameWritten || !mMuxerStarted.get() || mAudioTrackIndex < 0) {
                    mAudioCache.add(new Pair<>(encoder.copyBufferInfo(bufferInfo),
                            encoder.copyBuffer(outputBuffer)));
                } else {
                    mAudioWrittenSize.set(outputBuffer.remaining() + mAudioWrittenSize.get());
                    if (!mAudioCache.isEmpty()) {
                        for (Pair<MediaCodec.BufferInfo, ByteBuffer> caches : mAudioCache) {
                            mAudioWrittenSize.set(caches.second.remaining() + mAudioWrittenSize.get());
                            writeStreamData(mAudioTrackIndex, caches.second, caches.first,
                                    FRAME_TYPE.AUDIO);
                        }
                        mAudioCache.clear();
                    }
                    writeStreamData(mAudioTrackIndex, outputBuffer, bufferInfo, FRAME_TYPE.AUDIO);
                }

            }

            @Override
            public void onMediaEndOfStream(@NonNull MediaEncoder encoder) {
                synchronized (mExitSyncObj) {
                    mAudioEncodeFinished = true;
                    mExitSyncObj.notify();
                }
            }
        });

        mAudioEncoder.setChannelCount(mAudioEncodingSetting.mChannels);
        mAudioEncoder.setSampleRate(mAudioEncodingSetting.mSampleRate);
        mAudioEncoder.setBitRate(mAudioEncodingSetting.mBitRate);
        mAudioEncoder.start();
    }

    /**
     * Every configured track must have an output format; for example, with both tracks configured
     * and only the audio format reported, this returns false and the muxer waits. It returns false
     * when no track is configured.
     */
    private boolean isAllTrackReady() {
        if (mVideoEncodingSetting != null && mAudioEncodingSetting != null) {
            return mOutputVideoFormat != null && mOutputAudioFormat != null;
        } else if (mVideoEncodingSetting != null) {
            return mOutputVideoFormat != null;
        } else if (mAudioEncodingSetting != null) {
            return mOutputAudioFormat != null;
        } else {
            return false;
        }
    }

    /**
     * Synchronized because both encoders' callbacks call it. A missing track's finished flag is
     * set to true, so close and writeStreamData do not wait for it. If adding a track fails,
     * mMuxerFailed is set and the muxer is never started, so later samples are dropped.
     */
    private synchronized void prepareMuxer() {
        if (!isAllTrackReady() || mMuxerStarted.get()) {
            return;
        }
        try {

            if (mOutputVideoFormat != null) {
                mVideoTrackIndex = mMediaMuxer.addTrack(mOutputVideoFormat);
                // MediaMuxer accepts the orientation hint only before start.
                mMediaMuxer.setOrientationHint(mVideoEncodingSetting.mRotation);
            } else {
                mVideoEncodeFinished = true;
            }

            // Checks the setting, not the format; isAllTrackReady has already ensured the format
            // is non-null whenever the setting exists.
            if (mAudioEncodingSetting != null) {
                mAudioTrackIndex = mMediaMuxer.addTrack(mOutputAudioFormat);
            } else {
                mAudioEncodeFinished = true;
            }

        } catch (IllegalStateException | IllegalArgumentException exception) {
            Logger.error(TAG, "exception: " + exception.getMessage());
            exception.printStackTrace();
            mMuxerFailed = true;
            return;
        }
        mMediaMuxer.start();
        mMuxerStarted.set(true);
    }

    /**
     * Encoders and the muxer are released even if a track did not finish in time. The holder
     * encoder is then recreated for the next stream.
     */
    private void handleMediaEndOfStream() {
        {
            if (mVideoEncoder != null) {
                try {
                    mVideoEncoder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorClose = -3;
                }
            }
            if (mAudioEncoder != null) {
                try {
                    mAudioEncoder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorClose = -4;
                }
            }

            if (mMediaMuxer != null) {
                // stop and release are tried separately so release still runs when stop throws,
                // for example when the muxer never started.
                try {
                    mMediaMuxer.stop();
                    mMuxerStarted.set(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorClose = -5;
                }
                try {
                    mMediaMuxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorClose = -5;
                }
            }
        }
        // Recreates the holder encoder released by prepareVideoEncoder.
        initMediaEncodeOfResHolder();
    }

    /**
     * Does nothing until the muxer has started; flushes of older cached samples also go through
     * here.
     */
    private void writeStreamData(int trackIndex, @NonNull ByteBuffer data,
                                 @NonNull MediaCodec.BufferInfo info, FRAME_TYPE type) {
        if (!mMuxerStarted.get()) {
            return;
        }
        if (mAudioEncodingSetting != null && mVideoEncodingSetting != null) {
            synchronized (mWriteDataObj) {
                int timeout = 0;
                // Waits in 1 ms steps, up to about 1000 times, for the other track's turn, unless
                // either track has finished; after that it writes anyway. wait releases
                // mWriteDataObj, so the other track's callback can enter and write meanwhile.
                while (type != mNextFrameType && !mVideoEncodeFinished && !mAudioEncodeFinished) {
                    if (++timeout > 1000) {
                        break;
                    }
                    try {
                        mWriteDataObj.wait(1);
                    } catch (IllegalMonitorStateException | InterruptedException ignored) {
                    }
                }
                try {
                    // A rejected sample is silently dropped, and its timestamp still updates the
                    // interleaving state.
                    mMediaMuxer.writeSampleData(trackIndex, data, info);
                } catch (IllegalArgumentException | IllegalStateException exception) {
                }
                if (type == FRAME_TYPE.AUDIO) {
                    mAudioPresentPts = info.presentationTimeUs;
                } else {
                    mVideoPresentPts = info.presentationTimeUs;
                    if (!mFirstVideoFrameWritten) {
                        mFirstVideoFrameWritten = true;
                    }
                }

                // interleave tracks: the track that is behind is written next
                if (mVideoPresentPts < mAudioPresentPts) {
                    mNextFrameType = FRAME_TYPE.VIDEO;
                } else {
                    mNextFrameType = FRAME_TYPE.AUDIO;
                }
            }
        } else {
            // With one track there is no interleaving or catch, so a muxer exception reaches the
            // encoder callback.
            mMediaMuxer.writeSampleData(trackIndex, data, info);
        }
    }

    /**
     * Marks which track a sample belongs to when interleaving.
     */
    public enum FRAME_TYPE {
        AUDIO,
        VIDEO
    }

}
