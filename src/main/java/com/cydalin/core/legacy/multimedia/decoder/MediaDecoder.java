/*
 * Decodes one track of a media file, video or audio depending on whether the instance is a
 * VideoDecoder, and advances it frame by frame toward a requested presentation time in
 * microseconds. doPrepareDecoder selects the track in a MediaExtractor, opens a NativeExtractor
 * that later supplies compressed samples, and starts a MediaCodec. The codec is either polled
 * directly or driven by callbacks on a private HandlerThread that push buffer indices into queues
 * guarded by mDecoderThreadLockObj. forward and seek set mPtsWantTo and call waitNewFrame, which
 * alternates enqueueDecoder and dequeueDecoder until mMediaFrame reaches that time or output ends.
 * getMediaInfo fills a cached MediaInfo from the track formats and uses the native extractor for
 * missing durations.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;
import com.cydalin.jni.NativeExtractor;

import app.logging2.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Media解码器.
 */
public abstract class MediaDecoder {
    public static final boolean DEBUG = false;

    /**
     * Caps the samples dynamicGetFrameRate measures, and the number of input samples
     * enqueueDecoder feeds before an output format must have appeared.
     */
    public static final int MAX_CALCULATE_COUNT = 30;
    /**
     * The measuring loop breaks on MAX_CALCULATE_COUNT before this bound is reached, as long as
     * this value stays the larger.
     */
    public static final int MAX_EXTRA_COUNT = 1000;    // 必须大于MAX_CALCULATE_COUNT
    public final static int TRACK_TYPE_VIDEO = 0;
    public final static int TRACK_TYPE_AUDIO = 1;

    /**
     * Shared counter that each constructor reads and increments to give the instance its
     * mObjectID, which appears only in log text via getObjectDesc.
     */
    public static Integer OBJECT_ID = 10000;
    /**
     * One second in microseconds; seek decodes forward without repositioning when the target lies
     * at most this far ahead of the current frame.
     */
    public static long PTS_ONE_SECOND = 1000000;

    public int mObjectID = 0;
    public int mInputFrames = 0;

    public final int mTrackType;     // 轨道类型, 视频或音频

    public String mSourceFile = "";
    /**
     * Set from the codec's reported output format. In async mode it is written on the handler
     * thread and read by the decoding thread. enqueueDecoder treats it staying null past
     * MAX_CALCULATE_COUNT inputs as a decoder failure.
     */
    public volatile MediaFormat mOutputFormat;
    public MediaInfo mMediaInfo = new MediaInfo();
    public final MediaFrame mMediaFrame = new MediaFrame();

    /**
     * Index of the decoded track, -1 until doPrepareDecoder finds one. While it is -1, seek only
     * records the target. getMediaInfo reselects this track after reading formats.
     */
    public int mTrackIndex = -1;
    /**
     * Pts of the last video frame reported available. After rendering, dequeueDecoder waits on
     * mFrameAvailableLockObj up to 100 ms for it to equal the rendered pts, then forces it equal
     * on timeout.
     */
    public long mPtsFrameAvailable = -1;
    /**
     * Target pts that decoding runs toward; -1 means nothing has been requested since
     * construction, which lets seek skip the flush on its first call.
     */
    public long mPtsWantTo = -1;

    public final Object mFrameAvailableLockObj = new Object();     // 当前帧数据是否可用
    public final Object mDecoderThreadLockObj = new Object();      // 操作Decoder的锁

    public Handler mDecoderHandler;
    public HandlerThread mDecoderHandlerThread;
    public MediaExtractor mExtractor = null;
    public NativeExtractor mNativeExtractor = null;
    public MediaCodec mDecoder = null;
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * In async mode the codec callback appends indices here and the dequeue methods poll them;
     * mBufferInfos runs in step with the output queue, one info per output index.
     */
    public ArrayDeque<Integer> mAvailableInputBuffers;             // 输入缓存索引
    public ArrayDeque<Integer> mAvailableOutputBuffers;            // 输出缓存索引
    public ArrayDeque<MediaCodec.BufferInfo> mBufferInfos;         // 输出缓存信息

    /**
     * mInputEOS is set once the end-of-stream flag has been queued, and mOutputEOS only when an
     * output carries that flag after it. A repositioning seek clears both. mDecoderError makes
     * forward step by mDurationPerFrame instead of decoding.
     */
    public boolean mOutputEOS = false;
    public boolean mInputEOS = false;
    public boolean mDecoderError = false;
    public boolean mFastForward = false;

    /**
     * Number of flushes whose completion has not yet run; while it is above zero, both dequeue
     * methods report -1 so that no index from before the flush is used.
     */
    public long mFlushCount = 0;
    /**
     * Microseconds per frame, 1,000,000 divided by the measured rate; at 25 fps this is 40,000.
     */
    public long mDurationPerFrame = 0;
    /**
     * Frame rate truncated to a whole number by getVideoMediaInfo; stays 25 until then.
     */
    public long mFrameRate = 25;

    /**
     * Keeps the path only when it is non-empty, takes a unique id under the counter's lock,
     * derives the track type from the subclass, and opens the MediaExtractor at once. That
     * extractor is null afterwards if the file could not be opened.
     */
    public MediaDecoder(String path) {
        if (!TextUtils.isEmpty(path)) {
            mSourceFile = path;
        }
        synchronized (OBJECT_ID) {
            mObjectID = OBJECT_ID++;
        }

        mTrackType = (this instanceof VideoDecoder) ? TRACK_TYPE_VIDEO : TRACK_TYPE_AUDIO;

        prepareExtractor();
        mAvailableInputBuffers = new ArrayDeque<>();
        mAvailableOutputBuffers = new ArrayDeque<>();
        mBufferInfos = new ArrayDeque<>();
    }

    /**
     * Used only when doPrepareDecoder has a handler. Every callback runs on the decoder
     * HandlerThread and takes mDecoderThreadLockObj, so the queues and flags it touches stay
     * consistent with the thread calling forward or seek.
     */
    public MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        // A codec error only sets the flag; waitNewFrame then stops and forward moves the time by
        // one frame duration.
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException exception) {
            synchronized (mDecoderThreadLockObj) {
                Logger.error(getName(), "####### onError: " + exception.getDiagnosticInfo() + getObjectDesc());
                mDecoderError = true;
            }
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            synchronized (mDecoderThreadLockObj) {
                mAvailableInputBuffers.add(index);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            synchronized (mDecoderThreadLockObj) {
                // Index and info are appended together so dequeueOutputBufferIndex can pop them as
                // a pair.
                mAvailableOutputBuffers.add(index);
                mBufferInfos.add(info);
            }
        }

        // Also reached from the synchronous path in dequeueOutputBufferIndex. For audio, the
        // decoded format's channel count and sample rate replace the values read from the track.
        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            Logger.debug(getName(), "####### onOutputFormatChanged: format=" + format + getObjectDesc());
            synchronized (mDecoderThreadLockObj) {
                MediaDecoder.this.onOutputFormatChanged(format);
                if (mTrackType == TRACK_TYPE_AUDIO) {
                    mMediaInfo.mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mMediaInfo.mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
        }
    };

    /**
     * Applies to video only: requests flexible YUV 420 output and, when the area exceeds 960 × 960
     * = 921,600 pixels, divides the longer side by three, or the height when the sides are equal.
     * For 1920 × 1080 (2,073,600 pixels) the width becomes 640 and the height stays 1080; 960 ×
     * 720 is below the limit and is written back unchanged.
     */
    public void changeFormatKeyValue(MediaFormat format, int type) {
        if (null == format)
            return;
        if (TRACK_TYPE_VIDEO == type) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);

            Logger.info(getName(), "changeFormatKeyValue : width = " + width + ", height = " + height);

            if ((width * height) > 960 * 960) {
                if (width > height) {
                    format.setInteger(MediaFormat.KEY_WIDTH, width / 3);
                } else {
                    format.setInteger(MediaFormat.KEY_HEIGHT, height / 3);
                }

                String model = android.os.Build.MODEL;
                String manufactor = android.os.Build.BRAND;
                // One model and brand pair gets both dimensions set to 0 instead.
                if (model.equals("SCH-I535") && manufactor.equalsIgnoreCase("Verizon")) {
                    format.setInteger(MediaFormat.KEY_WIDTH, 0);
                    format.setInteger(MediaFormat.KEY_HEIGHT, 0);
                }

            } else {
                format.setInteger(MediaFormat.KEY_WIDTH, width);
                format.setInteger(MediaFormat.KEY_HEIGHT, height);
            }
        }
    }

    /**
     * 从相关轨道中计算帧率.
     */
    private float dynamicGetFrameRate(MediaExtractor extractor, long videoDuration) {
        // Estimates the rate from sample timestamps in whatever tracks the extractor has selected.
        // It seeks to the sync sample closest to the middle and takes that time as the base. It
        // then counts up to MAX_CALCULATE_COUNT following samples while their times stay
        // non-decreasing, positive and before the duration. With base 5,000,000 and 30 samples
        // ending at 6,200,000, the result is 30 × 1,000,000 / 1,200,000 = 25. It rewinds to 0
        // afterwards and returns 25 when no positive rate results.
        int frameCount = 0;
        float frameRate = 0.f;

        // 默认大视频和短视频各占一半的情况
        extractor.seekTo(videoDuration / 2, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        long baseTime = extractor.getSampleTime();
        boolean ret = extractor.advance();
        if (ret) {
            int extraCount = 0;
            int calculateCount = 0;
            long curTime = 0;
            long startTime = 0;
            while (extraCount <= MAX_EXTRA_COUNT) {
                if (ret && calculateCount < MAX_CALCULATE_COUNT) {
                    curTime = extractor.getSampleTime();
                    ++extraCount;
                    ++calculateCount;
                    // A sample earlier than the previous one, such as a reordered frame, ends the
                    // count early; so does a missing sample, whose time is reported as -1.
                    if (curTime >= startTime && curTime < videoDuration && curTime > 0) {
                        ret = extractor.advance();
                        ++frameCount;
                        startTime = curTime;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            // Without at least one counted sample past the base, no rate is computed and the
            // fallback of 25 applies.
            if (startTime > baseTime) {
                frameRate = (float) ((frameCount * 1000000.0) / (startTime - baseTime));
            }
        }
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        // 如果计算的帧率帧数大于0, 则使用计算的帧率值, 否则设置默认的25帧
        return frameRate > 0.f ? frameRate : 25.f;
    }

    /**
     * Reads the audio track format once per cached MediaInfo. Absent keys give 2 channels, 44,100
     * Hz, zero duration and zero bit rate; the frame rate is fixed at 25 and the sample width at
     * 16 bits. The track is selected only while reading and unselected after, so getMediaInfo can
     * restore the decoder's own selection.
     */
    private void getAudioMediaInfo(MediaInfo mediaInfo) {
        if (!mediaInfo.mObtained && null != mExtractor) {
            mediaInfo.mAudioTrackIndex = getTrackIndex(mExtractor, TRACK_TYPE_AUDIO);
            if (mediaInfo.mAudioTrackIndex >= 0) {
                mExtractor.selectTrack(mediaInfo.mAudioTrackIndex);
                MediaFormat format = mExtractor.getTrackFormat(mediaInfo.mAudioTrackIndex);

                mediaInfo.mAudioDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                mediaInfo.mChannels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
                mediaInfo.mSampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
                mediaInfo.mFrameRate = 25;
                mediaInfo.mBitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                mediaInfo.mBitPerSample = 16;

                Logger.debug(getName(), "mSampleRate = " + mMediaInfo.mSampleRate + ", mChannels = " + mMediaInfo.mChannels + getObjectDesc());
                mExtractor.unselectTrack(mediaInfo.mAudioTrackIndex);
            }
        }
    }

    /**
     * 获取视频帧率.
     */
    private float getFrameRate(MediaFormat inputFormat, long videoDuration) {
        // The key may hold either an integer or a float, so an integer read that fails with
        // ClassCastException is retried as a float. Without the key, the rate is measured from
        // mExtractor, which must have the video track selected at that point.
        float frameRate = 0.0f;
        if (!inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            Logger.debug(getName(), "MediaFormat.KEY_FRAME_RATE not found in the format");
            return dynamicGetFrameRate(mExtractor, videoDuration);
        }

        try {
            frameRate = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            frameRate = inputFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
        }
        return frameRate;
    }

    /**
     * Fills the video fields with 1280 × 720 as the fallback size and stores the truncated frame
     * rate and per-frame duration on the decoder. It derives the frame count from the duration.
     * Unlike the audio variant, it does not check mObtained.
     */
    private void getVideoMediaInfo(MediaInfo mediaInfo) {
        mediaInfo.mVideoTrackIndex = getTrackIndex(mExtractor, TRACK_TYPE_VIDEO);
        if (mediaInfo.mVideoTrackIndex >= 0) {
            mExtractor.selectTrack(mediaInfo.mVideoTrackIndex);
            MediaFormat format = mExtractor.getTrackFormat(mediaInfo.mVideoTrackIndex);

            mediaInfo.mVideoDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            mediaInfo.mWidth = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 1280;
            mediaInfo.mHeight = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 720;
            mediaInfo.mFrameRate = getFrameRate(format, mediaInfo.mVideoDuration);
            mFrameRate = (long) mediaInfo.mFrameRate;
            mediaInfo.mBitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
            mediaInfo.mRotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;

            mDurationPerFrame = (long) (1000000 / mediaInfo.mFrameRate);
            if (0 != mediaInfo.mVideoDuration) {
                // Rounded to the nearest frame: 10,000,000 µs at 29.97 fps gives 299.7 + 0.5 =
                // 300.2, truncated to 300.
                mediaInfo.mFrameCount = (int) (mediaInfo.mVideoDuration * mediaInfo.mFrameRate / 1000000 + 0.5f);
            } else {
                mediaInfo.mFrameCount = 0;
            }

            Logger.debug(getName(), "getMediaInfo : mMediaInfo.mFrameRate = " + mMediaInfo.mFrameRate);

            mExtractor.unselectTrack(mediaInfo.mVideoTrackIndex);

        }
    }

    /**
     * 从媒体文件中获取媒体信息.
     */
    public abstract MediaInfo getMediaInfo(boolean live);

    /**
     * 获取媒体信息.
     *
     * @param trackType TRACK_VIDEO = 0; TRACK_AUDIO = 1.
     * @param loopAll   是否遍历视频和音频去取对应的数据, 设置为true时, 忽略trackType的值.
     */
    public MediaInfo getMediaInfo(int trackType, boolean loopAll) {
        // The result is cached: once mObtained is true, later calls return the same object
        // untouched, whatever arguments they pass.
        if (!mMediaInfo.mObtained && mExtractor != null) {
            if (trackType == TRACK_TYPE_AUDIO || loopAll) {
                // When a track exists but its format lacks a duration, the native extractor is
                // opened and its duration is used. It is opened with -1 when both tracks are
                // wanted, else with this decoder's type. prepareNativeExtractor reuses an existing
                // instance, so the first caller fixes its track type.
                getAudioMediaInfo(mMediaInfo);
                // 轨道中没有时长时, 从native extractor获取
                if (mMediaInfo.mAudioTrackIndex >= 0 && mMediaInfo.mAudioDuration <= 0) {
                    prepareNativeExtractor(loopAll ? -1 : mTrackType);
                    NativeExtractor.AudioExtraInfo audioExtraInfo = mNativeExtractor.getAudioExtraInfo();
                    mMediaInfo.mAudioDuration = audioExtraInfo.duration;
                }
            }
            if (trackType == TRACK_TYPE_VIDEO || loopAll) {
                getVideoMediaInfo(mMediaInfo);
                if (mMediaInfo.mVideoTrackIndex >= 0 && mMediaInfo.mVideoDuration <= 0) {
                    prepareNativeExtractor(loopAll ? -1 : mTrackType);
                    NativeExtractor.VideoExtraInfo videoExtraInfo = mNativeExtractor.getVideoExtraInfo();
                    mMediaInfo.mVideoDuration = videoExtraInfo.duration;
                }
            }
            // The helpers unselect the tracks they read, so the decoder's own track is selected
            // again here.
            if (mTrackIndex != -1) {
                mExtractor.selectTrack(mTrackIndex);
            }

            // Video 10,000,000 and audio 10,200,000 give 10,200,000 when both are read; otherwise
            // only the requested track's duration counts.
            if (loopAll) {  // 获得视频和音频中最长的时长
                mMediaInfo.mDuration = Math.max(mMediaInfo.mVideoDuration, mMediaInfo.mAudioDuration);
            } else {
                if (trackType == TRACK_TYPE_VIDEO) {
                    mMediaInfo.mDuration = mMediaInfo.mVideoDuration;
                } else {
                    mMediaInfo.mDuration = mMediaInfo.mAudioDuration;
                }
            }

            mMediaInfo.mObtained = true;
        }
        return mMediaInfo;
    }

    /**
     * 返回当前帧位置, 单位：us
     */
    public long getCurrentOffset() {
        // Returns -1 between doPrepareDecoder and the first frame taken.
        return null != mMediaFrame ? mMediaFrame.mPts : 0;
    }

    public String getObjectDesc() {
        return " obj: " + Integer.toString(mObjectID);
    }

    /**
     * Get the current presentation timestamp in microseconds.
     */
    public long getSampleTime() {
        return mMediaFrame.mPts;
    }

    /**
     * Returns the first track whose MIME type starts with "video/" or "audio/", as trackType asks.
     * It returns -1 if none matches or if any format read fails with IllegalArgumentException.
     */
    public int getTrackIndex(MediaExtractor extractor, int trackType) {
        int count = extractor.getTrackCount();
        for (int index = 0; index < count; index++) {
            MediaFormat format = null;
            try {
                format = extractor.getTrackFormat(index);
            } catch (IllegalArgumentException e) {
                return -1;
            }

            String mimeType = format.getString(MediaFormat.KEY_MIME);

            if (trackType == TRACK_TYPE_VIDEO && mimeType.startsWith("video/")) {
                Logger.debug(getName(), "Extractor selected track " + index + " (" + mimeType + "): " + format);
                return index;
            }

            if (trackType == TRACK_TYPE_AUDIO && mimeType.startsWith("audio/")) {
                Logger.debug(getName(), "Extractor selected track " + index + " (" + mimeType + "): " + format);
                return index;
            }
        }
        return -1;
    }

    public abstract MediaFrame getSample();

    public boolean isDecoderAvailable() {
        return !mDecoderError;
    }

    public boolean isDecoderError() {
        return mDecoderError;
    }

    /**
     * 判断是否正在执行flush方法.
     */
    private boolean isFlushing() {
        // Called with the lock already held by the dequeue methods; Java monitors are reentrant,
        // so that nesting does not block.
        synchronized (mDecoderThreadLockObj) {
            return mFlushCount > 0;
        }
    }

    /**
     * Stores the format and hands it to copyCropAttr, a hook that does nothing here; both callers
     * hold mDecoderThreadLockObj while it runs.
     */
    public void onOutputFormatChanged(MediaFormat newMediaFormat) {
        mOutputFormat = newMediaFormat;
        copyCropAttr(mOutputFormat);
    }

    /**
     * Flush结束后被调用.
     */
    private void onFlushCompleted() {
        // Runs on the decoder HandlerThread after a flush posted by startFlushDecoder. Only the
        // completion that brings the count to zero restarts the codec; earlier ones return, and a
        // negative count is only logged. The index queues are cleared first because indices
        // received before the flush no longer belong to the codec. In async mode, a flushed codec
        // delivers no callbacks until start is called again.
        synchronized (mDecoderThreadLockObj) {
            if (null == mDecoder || mDecoderError) {
                return;
            }

            mFlushCount -= 1;
            if (mFlushCount > 0) {
                return;
            }
            if (mFlushCount < 0) {
                Logger.error(getName(), "##### flush count < 0 !!!!!!");
                return;
            }
            try {
                mAvailableInputBuffers.clear();
                mAvailableOutputBuffers.clear();
                mBufferInfos.clear();

                mDecoder.start();

            } catch (Exception exception) {
                // ignore
            }
        }
    }

    public abstract void prepareDecoder();

    /**
     * Creates the extractor only once. setDataSource can set it back to null on an unreadable
     * file, so callers test for null afterwards.
     */
    private void prepareExtractor() {
        if (null == mExtractor) {
            mExtractor = new MediaExtractor();
            setDataSource();
        }
    }

    /**
     * Only the first call creates the extractor, so the trackType given then stays in effect.
     */
    private void prepareNativeExtractor(int trackType) {
        if (null == mNativeExtractor) {
            mNativeExtractor = new NativeExtractor();
            mNativeExtractor.setDataSource(mSourceFile, trackType);
        }
    }

    /**
     * At output end, returns the duration. After a decoder error, it advances the frame time by
     * mDurationPerFrame without decoding, in steps of 40,000 µs at 25 fps. Otherwise it asks for
     * any frame after the current one: at pts 40,000 the target is 40,001. The next output at
     * 80,000 satisfies it, dequeueDecoder sets both values to 80,000, and waitNewFrame returns.
     * With fast true, that frame becomes current without being drawn.
     */
    public long forward(boolean fast) {
        if (mOutputEOS) {
            return mMediaInfo.mDuration;
        }

        if (mDecoderError) {
            mMediaFrame.mPts += mDurationPerFrame;
            return mMediaFrame.mPts;
        }

        mPtsWantTo = mMediaFrame.mPts + 1;
        mFastForward = fast;

        waitNewFrame();

        return mMediaFrame.mPts;
    }

    /**
     * none blocking.
     * 从输入队列中获取buffer.
     */
    public int dequeueInputBufferIndex() {
        // Without a handler, the codec is polled with a zero timeout; in async mode an index is
        // taken from the callback queue. -1 means nothing is available, including while a flush is
        // pending.
        synchronized (mDecoderThreadLockObj) {
            if (null == mDecoderHandler && null != mDecoder && !isFlushing()) {
                return mDecoder.dequeueInputBuffer(0);
            }
            if (isFlushing() || mAvailableInputBuffers.isEmpty()) {
                return -1;
            }
            return mAvailableInputBuffers.poll();
        }
    }

    /**
     * none blocking.
     * 从输出队列中获取buffer.
     */
    public int dequeueOutputBufferIndex(MediaCodec.BufferInfo info) {
        // In synchronous mode, a format change reported by dequeueOutputBuffer is routed through
        // the same callback, so mOutputFormat is set in both modes, and the negative info code is
        // returned as is. In async mode, the next index and its info are popped together and the
        // info is copied into the caller's object.
        synchronized (mDecoderThreadLockObj) {
            if (null == mDecoderHandler && null != mDecoder && !isFlushing()) {
                int syncIndex = mDecoder.dequeueOutputBuffer(info, 0);
                if (syncIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mCodecCallback.onOutputFormatChanged(mDecoder, mDecoder.getOutputFormat());
                }
                return syncIndex;
            }
            if (isFlushing() || mAvailableOutputBuffers.isEmpty()) {
                return -1;
            }

            int index = mAvailableOutputBuffers.poll();
            if (index >= 0) {
                MediaCodec.BufferInfo tempInfo = mBufferInfos.poll();
                info.set(tempInfo.offset, tempInfo.size, tempInfo.presentationTimeUs, tempInfo.flags);
            }

            return index;
        }
    }

    public abstract String getName();

    public void copyCropAttr(MediaFormat mOutputFormat) {
    }

    /**
     * 从输出队列中获取输出buffer.
     */
    public int dequeueDecoder() {
        // Takes one output buffer and makes it the current frame when its time is at or past
        // mPtsWantTo and it holds data. A negative result means no buffer was taken. Output end is
        // recorded only after this object has queued end-of-stream input, and the final buffer's
        // time is then replaced by the media duration.
        int index = dequeueOutputBufferIndex(mBufferInfo);

        if (index < 0) {
            return index;
        }

        // Media info must be filled before use, since the duration and frame sizes below are read
        // from it.
        if (!mMediaInfo.mObtained) {
            mMediaInfo = getMediaInfo(false);
        }

        if (((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) && mInputEOS) {
            mOutputEOS = true;
            Logger.debug(getName(), "output EOS" + getObjectDesc());
        }

        long realPts = mOutputEOS ? mMediaInfo.mDuration : mBufferInfo.presentationTimeUs;

        // 比较时间戳
        boolean toRender = false;
        if ((realPts - mPtsWantTo) >= 0) {
            if (mBufferInfo.size > 0) {
                toRender = true;
            }
        }

        // 快进时直接跳到该帧, 不渲染
        if (toRender && mFastForward) {
            // Fast forward adopts the frame's time and drops the render flag, so the buffer is
            // released without display and the wait loop ends on this frame.
            mFastForward = false;
            mMediaFrame.mPts = realPts;
            mPtsWantTo = realPts;
            toRender = false;
        }

        // Rendering hands the buffer to the surface given at configure, then waits for
        // mPtsFrameAvailable to match. On a 100 ms timeout it logs and treats the frame as
        // available, so decoding does not stall. State exceptions from the codec are swallowed.
        if (mTrackType == TRACK_TYPE_VIDEO) {
            try {
                if (toRender) {
                    mMediaFrame.mPts = realPts;
                    mDecoder.releaseOutputBuffer(index, true);
                    synchronized (mFrameAvailableLockObj) {
                        if (mPtsFrameAvailable != mMediaFrame.mPts) {
                            try {
                                mFrameAvailableLockObj.wait(100);
                            } catch (InterruptedException ie) {
                                // ignore
                            }
                        }
                    }

                    if (mPtsFrameAvailable != mMediaFrame.mPts) {
                        Logger.debug(getName(), "######## wait frame available timeout!"
                                + " framePts=" + mMediaFrame.mPts
                                + " availablePts="+ mPtsFrameAvailable + getObjectDesc());

                        mPtsFrameAvailable = mMediaFrame.mPts;
                    }
                    mPtsWantTo = realPts;

                    mMediaFrame.mWidth = mMediaInfo.mWidth;
                    mMediaFrame.mHeight = mMediaInfo.mHeight;
                    mMediaFrame.mSrcWidth = mMediaInfo.mFrameWidth;
                    mMediaFrame.mSrcHeight = mMediaInfo.mFrameHeight;
                } else {
                    mDecoder.releaseOutputBuffer(index, false);
                }

            } catch (IllegalStateException e) {
                // ignore
            }

        } else if (mTrackType == TRACK_TYPE_AUDIO) {
            try {
                if (toRender) {
                    // Audio output is copied into mChunk, which is grown when it is smaller than
                    // the reported size and otherwise reused. A frame that is not taken gets chunk
                    // size 0. The buffer is always released without rendering, and any exception
                    // is swallowed.
                    ByteBuffer buffer = mDecoder.getOutputBuffer(index);

                    if (mMediaFrame.mChunk == null || mMediaFrame.mChunk.length < mBufferInfo.size) {
                        mMediaFrame.mChunk = new byte[mBufferInfo.size];
                    }

                    int size = buffer.remaining();
                    if (size > 0) {
                        buffer.get(mMediaFrame.mChunk, 0, size);
                        ((Buffer) buffer).clear();
                        mMediaFrame.mChunkSize = size;
                    } else {
                        mMediaFrame.mChunkSize = 0;
                    }

                    mPtsWantTo = realPts;
                    mMediaFrame.mPts = realPts;
                    mMediaFrame.mSampleRate = mMediaInfo.mSampleRate;
                    mMediaFrame.mChannels = mMediaInfo.mChannels;
                    mMediaFrame.mBitPerSample = mMediaInfo.mBitPerSample;
                } else {
                    mMediaFrame.mChunkSize = 0;
                }
                mDecoder.releaseOutputBuffer(index, false);

            } catch (Exception e) {
                // ignore
            }
        }

        // A non-negative index tells waitNewFrame to keep draining without sleeping.
        return index;
    }

    /**
     * In async mode, it flushes first and adds one more to mFlushCount, so the posted completion,
     * if it still runs, only decrements and cannot restart the codec. The handler thread is then
     * quit and joined before the codec is stopped. Stop and release errors are ignored, and the
     * reference is cleared so doPrepareDecoder can build a new codec.
     */
    public void releaseDecoder() {
        getName();
        String enterMessage = "releaseDecoder() ++++++++" + getObjectDesc();

        if (null != mDecoderHandlerThread && mDecoderHandlerThread.isAlive()) {
            if (!mDecoderError) {
                startFlushDecoder();
                mFlushCount += 1;
            }

            mDecoderHandlerThread.quit();
            try {
                mDecoderHandlerThread.join();
            } catch (InterruptedException intex) {
                Log.e(getName(), "join : " + intex.toString() + " msg:" + intex.getMessage());
            }
            mDecoderHandler = null;
            mDecoderHandlerThread = null;
        }

        if (null != mDecoder) {
            try {
                mDecoder.stop();
                mDecoder.release();
            } catch (Exception e) {
                // ignore
            }
            mDecoder = null;
        }

        getName();
        String exitMessage = "releaseDecoder() --------" + getObjectDesc();
    }

    /**
     * Unselects the decoder's track and resets mTrackIndex, then releases both extractors and
     * clears them so the prepare methods create new ones.
     */
    public void releaseExtractor() {
        if (null != mExtractor) {
            if (mTrackIndex >= 0) {
                try {
                    mExtractor.unselectTrack(mTrackIndex);
                    mTrackIndex = -1;
                } catch (IllegalArgumentException e) {
                    // ignore
                }
            }

            mExtractor.release();
            mExtractor = null;
        }
        if (null != mNativeExtractor) {
            mNativeExtractor.release();
            mNativeExtractor = null;
        }
    }

    /**
     * An empty path leaves the extractor without a source; an IOException releases it and sets it
     * to null.
     */
    private void setDataSource() {
        if (!TextUtils.isEmpty(mSourceFile)) {
            try {
                if (null != mExtractor) {
                    mExtractor.setDataSource(mSourceFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mExtractor.release();
                mExtractor = null;
            }
        }
    }

    /**
     * Does nothing when a codec already exists or the file cannot be opened. Video also requires
     * the native extractor that enqueueDecoder reads from. With enableAsync, a HandlerThread is
     * started and the callback is set before configure, as MediaCodec requires for async mode.
     * Configure failures are logged, mark the error and are rethrown to the outer catch, which
     * swallows them. Callers therefore learn of failure only through isDecoderError.
     */
    public void doPrepareDecoder(int type, Surface surface, boolean enableAsync) {
        if (null != mDecoder) {
            return;
        }
        prepareExtractor();

        if (null == mExtractor) {
            return;
        }

        if (type == TRACK_TYPE_VIDEO) {
            prepareNativeExtractor(mTrackType);
            if (null == mNativeExtractor) {
                return;
            }
        }

        if (null == mDecoderHandlerThread && enableAsync) {
            String handlerThreadName = getName() + "HandlerThread";
            mDecoderHandlerThread = new HandlerThread(handlerThreadName);
            mDecoderHandlerThread.start();
            mDecoderHandler = new Handler(mDecoderHandlerThread.getLooper());
        }

        // -1 marks that no frame is current; seek treats it as time 0.
        mMediaFrame.mPts = -1;
        mPtsFrameAvailable = -1;

        mTrackIndex = getTrackIndex(mExtractor, type);
        if (mTrackIndex >= 0) {
            mExtractor.selectTrack(mTrackIndex);
            MediaFormat format = mExtractor.getTrackFormat(mTrackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            try {

                mDecoder = MediaCodec.createDecoderByType(mime);
                if (null != mDecoderHandler) {
                    mDecoder.setCallback(mCodecCallback, mDecoderHandler);
                }

                try {
                    mDecoder.configure(format, surface, null, 0);
                } catch (MediaCodec.CodecException codecException) {
                    Log.e(getName(), "configure error:" + getObjectDesc());
                    Log.e(getName(), "exception:" + codecException.toString() + " msg:" + codecException.getMessage() + getObjectDesc());
                    Log.e(getName(), "source file:" + mSourceFile + getObjectDesc());
                    codecException.printStackTrace();

                    mDecoderError = true;
                    throw codecException;
                } catch (IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException unknownError) {
                    Log.e(getName(), "configure error:" + getObjectDesc());
                    Log.e(getName(), "exception:" + unknownError.toString() + " msg:" + unknownError.getMessage() + getObjectDesc());
                    Log.e(getName(), "format:" + format + " surface:" + surface + " decoder:" + mDecoder + getObjectDesc());
                    Log.e(getName(), "source file:" + mSourceFile + getObjectDesc());
                    unknownError.printStackTrace();

                    mDecoderError = true;
                    throw unknownError;
                }

                mDecoder.start();
            } catch (Exception exception) {
                mDecoderError = true;
                exception.printStackTrace();
            }
        }
    }

    /**
     * 解码器入队.
     */
    public int enqueueDecoder() {
        // Feeds at most one compressed sample from the native extractor. A positive size keeps
        // waitNewFrame's feeding loop going; 0 ends it, including when no input buffer is free or
        // a read returns zero bytes. A negative read size queues the end-of-stream flag. Without a
        // native extractor, or after input has ended, an empty buffer is queued, flagged
        // end-of-stream only if that flag has not been sent yet.
        int index = dequeueInputBufferIndex();
        if (index < 0) {
            return 0;
        }

        if (mNativeExtractor != null && !mInputEOS) {

            try {
                ByteBuffer buffer = mDecoder.getInputBuffer(index);
                int size = mNativeExtractor.readData(buffer);
                long pts = mNativeExtractor.getCurrentPts();

                ++mInputFrames;
                // If more than MAX_CALCULATE_COUNT samples go in with no output format reported,
                // the decoder is marked failed. This ends waitNewFrame and switches forward to
                // fixed steps.
                if (mInputFrames > MAX_CALCULATE_COUNT && null == mOutputFormat) {
                    mDecoderError = true;
                }

                if (size >= 0) {
                    mDecoder.queueInputBuffer(index, 0, size, pts, 0);
                    return size;
                } else {
                    mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Logger.debug(getName(), "input EOS" + getObjectDesc());
                    mInputEOS = true;
                }
            } catch (IllegalStateException e) {
                // ignore
            }

        } else {
            int flags = (mInputEOS ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            try {
                mDecoder.queueInputBuffer(index, 0, 0, 0, flags);
            } catch (IllegalStateException e) {
                // ignore
            }
        }

        return 0;
    }

    /**
     * Increments the pending count before flushing. In async mode, the completion is posted to the
     * handler thread, so it runs after callbacks already queued there. In synchronous mode, the
     * count is undone at once, since a codec flushed in that mode keeps running without a restart.
     */
    private void startFlushDecoder() {
        synchronized (mDecoderThreadLockObj) {
            if (null == mDecoder || mDecoderError) {
                return;
            }

            mFlushCount += 1;
            try {
                mDecoder.flush();
                Logger.debug(getName(), "flush" + getObjectDesc());
                if (null != mDecoderHandler) {
                    mDecoderHandler.post(this::onFlushCompleted);
                } else {
                    mFlushCount -= 1;
                }

            } catch (IllegalStateException e) {
                Log.e(getName(), "####### onError: " + e.getMessage() + getObjectDesc());
                e.printStackTrace();
            }
        }
    }

    /**
     * Repeats until the frame reaches the target or output ends. Each pass feeds input while reads
     * succeed, then drains one output buffer and loops at once when one was taken. It stops on a
     * decoder error and otherwise sleeps 100,000 ns (0.1 ms) before retrying.
     */
    private void waitNewFrame() {
        int count;

        while (mMediaFrame.mPts != mPtsWantTo && !mOutputEOS) {
            while ((count = enqueueDecoder()) > 0) {
                // do nothing
            }

            count = dequeueDecoder();
            if (count >= 0) {
                continue;
            }

            if (isDecoderError()) {
                break;
            }

            try {
                Thread.sleep(0, 100000);
            } catch (Exception ie) {
                // ignore
            }
        }
    }

    /**
     * Without a native extractor, a track or a working codec, it only records the target. The
     * source is repositioned only when the target is earlier than the current frame, more than one
     * second ahead, or zero. At 2,000,000, a seek to 2,500,000 just decodes forward, while one to
     * 4,000,000 repositions. With synchronous false, the target becomes the time the extractor
     * landed on, which is also returned. Repositioning clears both end flags and flushes unless
     * nothing has been requested yet; decoding then runs until a frame at or past the target.
     */
    public long seek(long timestamp, boolean synchronous) {
        Logger.debug(getName(), "####### seek: +++ timestamp: " + timestamp +
                " accurate: " + synchronous +
                getObjectDesc());

        if (null == mNativeExtractor || mTrackIndex == -1 || mDecoderError) {
            Logger.error(getName(), "seek error : mNativeExtractor = " + mNativeExtractor + ", mTrackIndex = " + mTrackIndex);
            mPtsWantTo = timestamp;
            return timestamp;
        }

        long relPts = mMediaFrame.mPts == -1 ? 0 : mMediaFrame.mPts;
        if ((timestamp - relPts) < 0 || (timestamp - relPts) > PTS_ONE_SECOND || 0 == timestamp) {
            if (synchronous) {
                mNativeExtractor.seekTo(timestamp);
            } else {
                mNativeExtractor.seekTo(timestamp);

                timestamp = mNativeExtractor.getCurrentPts();
            }

            mInputEOS = false;
            mOutputEOS = false;

            if (mPtsWantTo != -1) {
                startFlushDecoder();
            }
        }
        mFastForward = false;

        mPtsWantTo = timestamp;
        waitNewFrame();

        Logger.debug(getName(), "####### seek --- pts: " + mPtsWantTo + getObjectDesc());
        return timestamp;
    }
}
