/*
 * Drives an Android MediaCodec video decoder synchronously. Compressed chunks go from the native
 * extractor into codec input buffers. Decoded buffers are released onto a pooled SurfaceTexture
 * surface, and the decoding thread blocks on a lock until the frame-available callback fires.
 * forward() feeds at most one input chunk and then dequeues output; seek() repositions the
 * extractor, flushes the codec and steps forward until the frame pts reaches the target.
 * getSample() puts a texture id on the shared MediaFrame. prepareDecoder() must run before
 * decoding, and releaseDecoder() returns the surface to the pool.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

import app.logging2.Logger;
import app.common.render.gl.SelectedBelowCursorListener;
import app.render.FrameTexture;
import app.render.TexturePool;

import java.nio.ByteBuffer;

public class VideoDecoderSync extends MediaDecoder implements VideoDecoder, SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "VideoDecoderSync";
    /**
     * Set when an input chunk was queued, or when input is already at EOS, and cleared by every
     * dequeueOutputBuffer call; while it is set, forward() skips queueing another chunk.
     */
    public boolean mHasEnqueue = false;
    /**
     * Monitor shared by DequeueDecoder, which waits on it after rendering, and onFrameAvailable,
     * which notifies it.
     */
    public Object mLockObject = new Object();
    public ByteBuffer[] mDecoderInputBuffers = null;
    public ByteBuffer[] mDecoderOutputBuffers = null;
    /**
     * Acquired from TexturePool in prepareDecoder and handed back in releaseDecoder; its surface
     * is the codec's output target.
     */
    public FrameTexture mSTSurface = null;
    public final SelectedBelowCursorListener mJavaRender = new SelectedBelowCursorListener();
    /**
     * Tracks whether mJavaRender holds resources sized for the current frame, so it can be
     * released on a size change or on decoder release.
     */
    public volatile boolean mRenderInitialized = false;
    /**
     * Static, so it applies to every instance; when true, getSample exposes the raw OES texture
     * and mJavaRender is never initialized.
     */
    public static boolean sOesTextureOutput = false;
    public int mOesTextureId = -1;
    /**
     * Bounds the dequeue attempts inside getSample and the run of consecutive failed forward calls
     * inside seek.
     */
    public static final int MAX_TRY_TIMES = 20;
    /**
     * 默认100us
     */
    public static int TIMEOUT_US = 100;

    public VideoDecoderSync() {
        this("");
    }

    public VideoDecoderSync(String threadName) {
        super(threadName);
    }

    @Override
    public void copyCropAttr(MediaFormat mediaFormat){
        // Crop values are copied only when all four crop keys are present; otherwise the earlier
        // values in mMediaInfo stay. The format's width and height are stored as the full frame
        // size, which becomes the source size on each frame.
        if(mMediaInfo == null || mediaFormat == null) return;
        if(mediaFormat.containsKey("crop-left")
                && mediaFormat.containsKey("crop-right")
                && mediaFormat.containsKey("crop-top")
                && mediaFormat.containsKey("crop-bottom")){
            mMediaInfo.mCropTop = mediaFormat.getInteger("crop-top");
            mMediaInfo.mCropBottom = mediaFormat.getInteger("crop-bottom");
            mMediaInfo.mCropLeft = mediaFormat.getInteger("crop-left");
            mMediaInfo.mCropRight = mediaFormat.getInteger("crop-right");
            mMediaInfo.mFrameWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            mMediaInfo.mFrameHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
    }

    @Override
    public long forward(boolean pureDecoder) {
        long pts = -1;
        // A -1 from EnqueueDecoder (both EOS flags set, or extractor or codec missing) skips the
        // dequeue. A -2 (no free input buffer) still dequeues, so output already inside the codec
        // keeps draining.
        if (mHasEnqueue || -1 != EnqueueDecoder(mTrackType)) {
            pts = getSample(mTrackType, pureDecoder, true);
            TIMEOUT_US = 100;
        }

        // When output has reached EOS and no frame came back, the stream duration is reported so
        // callers see the end position rather than a failure.
        if (pts == -1 && mOutputEOS)
            pts = mMediaInfo.mDuration;

        return pts;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public MediaInfo getMediaInfo(boolean refresh) {
        // Refreshes the info for index 0, then overlays crop data from the latest output format,
        // which can differ from the container's values.
        getMediaInfo(0, refresh);
        copyCropAttr(mOutputFormat);
        return mMediaInfo;
    }

    @Override
    public MediaFrame getSample() {
        if (sOesTextureOutput) {
            mMediaFrame.mTextureId = mOesTextureId;
        } else {
            // A renderer built for another size is released so that the block below rebuilds it at
            // the new frame size.
            if (mRenderInitialized && !mJavaRender.isSizeMatch(mMediaFrame.mWidth, mMediaFrame.mHeight)) {
                mJavaRender.release();
                mRenderInitialized = false;
            }
            if (!mRenderInitialized) {
                // Initialising with a zero dimension is avoided by falling back to 1280x720.
                if (mMediaFrame.mWidth == 0 || mMediaFrame.mHeight == 0){
                    Logger.error(getName(), "getSample error width=0 or height=0!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    mMediaFrame.mWidth = 1280;
                    mMediaFrame.mHeight = 720;
                }
                // The last argument is whether the stream's FourCC equals this fixed constant.
                mJavaRender.init(mMediaFrame.mWidth, mMediaFrame.mHeight, mMediaFrame.mSrcWidth, mMediaFrame.mSrcHeight,
                        mMediaInfo.mFourCC == 877677889);
                mRenderInitialized = true;
            }
            // The texture is redrawn only when a newer frame has arrived, so repeated calls for
            // the same pts reuse the last result.
            if (mJavaRender.getTimestamp() != mPtsFrameAvailable)
                mJavaRender.updateTexture(mOesTextureId, mPtsFrameAvailable);
            mMediaFrame.mTextureId = mJavaRender.getTextureId();
        }
        return mMediaFrame;
    }

    @Override
    public long getSampleTime() {
        return mNativeExtractor.getCurrentPts();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Recording the pts before notifying lets the waiter in DequeueDecoder skip its wait when
        // this callback arrives first.
        mPtsFrameAvailable = mMediaFrame.mPts;
        st.updateTexImage();
        synchronized (mLockObject) {
            mLockObject.notify();
        }
    }

    @Override
    public void prepareDecoder() {
        // If the pool yields nothing, the codec is not prepared and mOesTextureId stays -1.
        mSTSurface = TexturePool.getInstance().acquire();
        if (null != mSTSurface) {
            doPrepareDecoder(0, mSTSurface.getSurface(), false);
            mOesTextureId = mSTSurface.getTextureId();
            mSTSurface.setFrameListener(this);
        } else {
            Logger.error(TAG, "prepareDecoder error!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }

    @Override
    public void releaseDecoder() {
        // The base release runs first; the renderer is released only if it was used, and only in
        // non-OES mode.
        super.releaseDecoder();
        if (!sOesTextureOutput && mRenderInitialized) {
            mJavaRender.release();
            mRenderInitialized = false;
        }
        if (null != mSTSurface) {
            TexturePool.getInstance().recycle(mSTSurface);
            mSTSurface.setFrameListener(null);
            mSTSurface = null;
        }
    }

    @Override
    public long seek(long usSeekTime, boolean pureDecoder) {
        // Every branch below needs the extractor, a selected track index and the native extractor;
        // without them 0 is returned.
        if ((null != mExtractor) && (mTrackIndex != -1) && (null != mNativeExtractor)) {
            try {
                mExtractor.selectTrack(mTrackIndex);
            } catch (IllegalArgumentException e) {
                return 0;
            }
            long curPts = mMediaFrame.mPts;
            curPts = (curPts == -1) ? mNativeExtractor.getCurrentPts() : curPts;

            long seekGap = usSeekTime - curPts;
            // Backward targets and a target of 0 always seek. Otherwise the seek is skipped for
            // gaps up to two seconds' worth of frames. Example: 30 fps at 33333 us per frame gives
            // 2*30*33333 = 1999980 us, so jumping 1.5 s ahead just decodes through.
            boolean needRealSeek = seekGap < 0 || seekGap > (2 * mFrameRate * mDurationPerFrame) || 0 == usSeekTime;
            if (needRealSeek) {
                if (pureDecoder) {
                    mNativeExtractor.seekTo(usSeekTime);
                    // In pure-decode mode the seek is repeated once if the extractor landed after
                    // the target.
                    if (mNativeExtractor.getCurrentPts() > usSeekTime) {
                        mNativeExtractor.seekTo(usSeekTime);
                    }
                } else {
                    mNativeExtractor.seekTo(usSeekTime);
                }
                if (null != mDecoder) {
                    try {
                        // Flushing drops frames queued before the seek; an IllegalStateException
                        // from flush is ignored.
                        mDecoder.flush();
                    } catch (IllegalStateException e) {
                    }
                }
                // Clearing both EOS flags lets decoding resume after a seek back from the end of
                // the stream.
                mInputEOS = false;
                mOutputEOS = false;
            }

            mMediaFrame.mPts = mNativeExtractor.getCurrentPts();
            // One rendering forward runs first, so a frame is produced even when the extractor is
            // already at or past the target.
            forward(false);
            int failCount = 0;
            while (mMediaFrame.mPts < usSeekTime) {
                long ret;
                // Frames more than two frame durations short of the target are decoded without
                // rendering. Example: 33333 us frames and a target of 1000000: at pts 900000,
                // 966666 < 1000000, so the frame is skipped; at 940000, 1006666 is not below the
                // target, so it is rendered.
                if (mMediaFrame.mPts + 2 * mDurationPerFrame < usSeekTime && mDurationPerFrame > 0) {
                    ret = forward(true);//pick frame until one frame away or 0 duration
                } else {
                    ret = forward(false);
                }
                if (mOutputEOS) {
                    if (-1 == mMediaFrame.mPts)
                        mMediaFrame.mPts = mMediaInfo.mDuration;
                    break;
                }
                // Only consecutive -1 results count; any success resets the count, and the loop
                // stops with the pts reached so far.
                if (ret == -1) {
                    if (++failCount >= MAX_TRY_TIMES)
                        break;
                } else {
                    failCount = 0;
                }
            }
            Logger.debug(getName(), "seek to:" + usSeekTime + " pts got:" + mMediaFrame.mPts + getObjectDesc());
            return mMediaFrame.mPts;
        } else {
            Logger.error(getName(), "seek error : mExtractor = " + mExtractor + ", mTrackIndex = " + mTrackIndex + getObjectDesc());
            return 0;
        }
    }


    /**
     * 向MediaCodec提供未编码的数据帧
     *
     * @return 可用未编码的数据帧时间戳，错误返回-1，无可用输入缓冲返回-2
     */
    private long EnqueueDecoder(int nTrackType) {
        if (mInputEOS && mOutputEOS) {
            return -1;
        }
        if (null != mExtractor && null != mDecoder && null != mNativeExtractor) {
            mExtractor.selectTrack(mTrackIndex);
            // Once input EOS has been queued, the duration is returned and mHasEnqueue is set, so
            // forward goes on draining output without reading more data.
            if (mInputEOS) {
                mHasEnqueue = true;
                return mMediaInfo.mDuration;
            }
            if (!mInputEOS) {
                int inputBufIndex = -1;

                try {
                    // A thrown exception leaves the index at -1, which ends in the -2 return
                    // below.
                    inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug(getName(), "forward inputBufIndex = " + inputBufIndex + getObjectDesc());
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuffer = getInputBuffer(inputBufIndex);
                    int chunkSize = mNativeExtractor.readData(inputBuffer);
                    Logger.debug(getName(), "forward chunkSize = " + chunkSize + getObjectDesc());
                    mHasEnqueue = true;
                    // A negative size from readData marks the end of the extracted data.
                    if (chunkSize < 0) {
                        // End of stream -- send empty frame with EOS flag set.
                        mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mInputEOS = true;
                        return mMediaInfo.mDuration;
                    } else {
                        // The extractor's current pts after the read is used as the presentation
                        // time of the queued chunk.
                        long pts = mNativeExtractor.getCurrentPts();
                        mDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, pts, 0);
                        return pts;
                    }
                }
            }
            return -2;
        } else {
            return -1;
        }
    }

    private long getSample(int nTrackType, boolean pureDecoder, boolean ignoreDequeueFail) {
        int nLoop = 0;
        // Returns the pts of the first frame handled, or -1 when attempts run out, both EOS flags
        // are set, or an exception occurs.
        while (nLoop < MAX_TRY_TIMES) {
            try {
                nLoop++;
                if (nLoop >= 5 && TIMEOUT_US < 1000)
                    TIMEOUT_US = 1000;
                int nFlag = DequeueDecoder(nTrackType, pureDecoder);
                if (mInputEOS && mOutputEOS) {
                    break;
                }
                switch (nFlag) {
                    case 0:
                        return mMediaFrame.mPts;
                    // Buffer and format changes reset the counter and fall through into the -1/-5
                    // handling, so they use up no attempts and still feed another input chunk when
                    // ignoreDequeueFail is set.
                    case -3:
                    case -2:
                        nLoop = 0;
                    case -1:
                    case -5:
                        if (ignoreDequeueFail) {
                            EnqueueDecoder(nTrackType);
                        }
                        break;
                    // -4 and any other status only use up one attempt.
                    default:
                        break;
                }
                // Without ignoreDequeueFail only a single dequeue is attempted.
                if (!ignoreDequeueFail) {
                    break;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        Logger.debug(getName(), "forward loop cnt= " + nLoop + getObjectDesc());
        return -1;
    }

    /**
     * dequeue decoder输出
     *
     * @return -5:下一帧不存在
     * -4:其他状态
     * -3:FORMAT STATE改变
     * -2:BUFFER STATE改变
     * -1:no output available
     * 0:handled
     */
    private int DequeueDecoder(int nTrackType, boolean bPureDecode) {
        if (mOutputEOS || null == mExtractor || null == mDecoder || null == mNativeExtractor) {
            return -5;
        }
        // Media info is loaded lazily on the first dequeue.
        if (!mMediaInfo.mObtained) {
            mMediaInfo = getMediaInfo(false);
        }
        mExtractor.selectTrack(mTrackIndex);
        if (!mOutputEOS) {
            int decoderStatus = -1;
            try {
                // Any dequeue attempt clears mHasEnqueue, so the next forward queues a fresh input
                // chunk.
                decoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US * 10);
                mHasEnqueue = false;
            } catch (IllegalStateException e) {
                Logger.error(getName(), "doGetSample error : IllegalStateException" + getObjectDesc());
                return -5;
            }
            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //no output avalable
                return -1;
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The cached array is what getOutputBuffer reads below Lollipop.
                mDecoderOutputBuffers = mDecoder.getOutputBuffers();
                return -2;
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // notify on outputformat changed which include vide width and height
                onOutputFormatChanged(mDecoder.getOutputFormat());
                Logger.debug(getName(), "decoder output format changed: " + mOutputFormat + getObjectDesc());
                if (nTrackType == TRACK_TYPE_AUDIO){
                    MediaFormat newFormat = mDecoder.getOutputFormat();
                    mMediaInfo.mChannels = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mMediaInfo.mSampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                return -3;
            } else if (decoderStatus < 0) {
                //just ignore
                return -4;
            } else {
                //decoderStatus >= 0
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.debug(getName(), "-output EOS" + getObjectDesc());
                    mOutputEOS = true;
                }
                // The EOS buffer is given the stream duration as its pts instead of its own
                // timestamp.
                if (mOutputEOS) {
                    mMediaFrame.mPts = mMediaInfo.mDuration;
                } else {
                    mMediaFrame.mPts = mBufferInfo.presentationTimeUs;
                }
                Logger.debug(getName(), "Extractor" + " duration:" + mBufferInfo.presentationTimeUs + " buffersize:" + mBufferInfo.size +  getObjectDesc());
                if (nTrackType == TRACK_TYPE_VIDEO) {
                    // Empty buffers and pure-decode frames are released without drawing, so no
                    // frame-available callback is awaited for them.
                    boolean doRender = (mBufferInfo.size > 0) && !bPureDecode;
                    mDecoder.releaseOutputBuffer(decoderStatus, doRender);
                    if (doRender) {
                        synchronized (mLockObject) {
                            try {
                                // The wait is skipped when onFrameAvailable already recorded this
                                // pts; otherwise it is capped at 2500 ms so a missing callback
                                // cannot block decoding for good.
                                if (mMediaFrame.mPts != mPtsFrameAvailable)
                                    mLockObject.wait(2500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (null != mMediaFrame) {
                        // Frame sizes are copied from media info here because getSample uses them
                        // to size the renderer.
                        mMediaFrame.mWidth = mMediaInfo.mWidth;
                        mMediaFrame.mHeight = mMediaInfo.mHeight;
                        mMediaFrame.mSrcWidth = mMediaInfo.mFrameWidth;
                        mMediaFrame.mSrcHeight = mMediaInfo.mFrameHeight;
                    }
                }
                return 0;
            }
        }
        return -5;
    }


    private ByteBuffer getInputBuffer(int index) {
        // From API 21 on, the buffer is fetched by index; older platforms refetch the whole array
        // on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mDecoder.getInputBuffer(index);
        } else {
            mDecoderInputBuffers = mDecoder.getInputBuffers();
            return mDecoderInputBuffers[index];
        }
    }

    private ByteBuffer getOutputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mDecoder.getOutputBuffer(index);
        } else {
            // Below Lollipop this reads the array cached when the codec reported
            // INFO_OUTPUT_BUFFERS_CHANGED.
            return mDecoderOutputBuffers[index];
        }
    }
}
