/*
 * Decodes single video frames at requested times into bitmaps for the timeline cache.
 * prepareDecoder opens two extractors on the first video track, sizes a FrameGrabber from the
 * track format and starts a MediaCodec that renders into the grabber's surface. decodeFrame first
 * calls seekIfNeeded. That method probes the sync sample with the second extractor and decides
 * whether to flush and reposition the main one. decodeFrame then calls decodeUntilFrame, which
 * feeds samples and drains output until a frame close enough to the target is drawn and captured.
 * lastSeekUs carries the last hit between calls, so nearby forward requests keep decoding without
 * a seek.
 */
package app.timeline.cache;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import app.logging2.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FrameDecoder {

    /**
     * Main extractor: feeds samples to the decoder and keeps its read position between decodeFrame
     * calls.
     */
    public MediaExtractor extractor;
    /**
     * Second extractor on the same track, used only to find the sync sample before a target
     * without moving the main extractor.
     */
    public MediaExtractor seekExtractor;
    public MediaFormat format;
    public MediaCodec decoder;
    public String path;
    /**
     * Frames per second from the track, 30 when the format omits it; sets the accuracy window in
     * decodeUntilFrame.
     */
    public int frameRate;
    //视频文件的方向
    public int rotation;
    //当前线程名字
    public String threadName = Thread.currentThread().getName();
    //短边的目标尺寸
    public int targetSize;
    /**
     * Offscreen target the decoder draws into; its surface is handed to the codec in
     * prepareDecoder.
     */
    public FrameGrabber renderer;
    /**
     * Target time of the last accurate frame returned; 0 means there is no usable position, which
     * forces a seek on the next request.
     */
    public long lastSeekUs;
    /**
     * Attempt counter of the current decodeFrame call, also printed when decodeUntilFrame gives
     * up.
     */
    public int retryCount;

    /**
     * Opens and starts everything at once, so a file without a video track or with an unsupported
     * format fails here.
     */
    public FrameDecoder(String path, int targetSize) throws IOException {
        this.path = path;
        this.targetSize = targetSize;
        prepareDecoder();
    }

    public final void prepareDecoder() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        // Both extractors select this same index, so their sample times can be compared in
        // seekIfNeeded.
        int trackIndex = findVideoTrack(extractor);
        if (trackIndex < 0) {
            throw new RuntimeException("No video track found in " + path);
        }
        extractor.selectTrack(trackIndex);

        seekExtractor = new MediaExtractor();
        seekExtractor.setDataSource(path);
        seekExtractor.selectTrack(trackIndex);

        format = extractor.getTrackFormat(trackIndex);
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        rotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
        Logger.debug("timelinecache", "mThreadName == " + threadName + ", mPath == " + path + ", width == " + width + ", height == " + height + ", duration == " + rotation + ", rate == " + frameRate);
        //短边缩放到targetSize，长边按比例缩放
        int realWidth;
        int realHeight;
        // Example: a 1920x1080 track with targetSize 180 gives 320x180, and a 1080x1920 track
        // gives 180x320.
        if (width > height) {
            realHeight = targetSize;
            realWidth = (int)(realHeight * 1.0f * width / height);
        } else {
            realWidth = targetSize;
            realHeight = (int)(realWidth * 1.0f * height / width);
        }

        // For 90 or 270 degrees the grabber gets swapped sides, so the 1920x1080 track above is
        // drawn into 180x320, its upright shape.
        if (rotation == 90 || rotation == 270) {
            renderer = new FrameGrabber(realHeight, realWidth);
        } else {
            renderer = new FrameGrabber(realWidth, realHeight);
        }
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // Output goes to the grabber's surface rather than to byte buffers, which is why frames
        // are read back through the renderer.
        decoder.configure(format, renderer.getSurface(), null, 0);
        decoder.start();
    }

    /**
     * Each resource is freed in its own try so that one failure does not stop the rest. Fields are
     * nulled, so a second call does nothing and a later decodeFrame throws.
     */
    public void release() {
        try {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (seekExtractor != null) {
                seekExtractor.release();
                seekExtractor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap decodeFrame(long seek, boolean usePreviousStampAsCondition) throws DecodeException {
        if (decoder == null) {
            throw new IllegalArgumentException("mDecoder is null!!!");
        }
        Bitmap bitmap = null;
        // Up to two attempts, each seeking if needed and then decoding; a failed seek skips
        // decoding for that attempt, and two misses end in DecodeException.
        retryCount = 0;
        while (retryCount < 2) {
            if (seekIfNeeded(seek)) {
                bitmap = decodeUntilFrame(usePreviousStampAsCondition, seek);
                if (bitmap != null) {
                    break;
                }
            }
            ++retryCount;
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            throw new DecodeException("cannot decode " + seek + ", please close decode and try new once");
        }
    }

    /**
     * Feeds the decoder from the main extractor and drains its output in one loop, each dequeue
     * waiting at most TIMEOUT_US. Returns null only after the end-of-stream output passes with no
     * fitting frame.
     */
    public final Bitmap decodeUntilFrame(boolean usePreviousStampAsCondition, long seek) {
        boolean isDone = false;
        boolean endOfStream = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!isDone) {
            if (!endOfStream) {
                int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = getInputBuffer(inputIndex);
                    // 读入帧数据
                    int chunkSize = extractor.readSampleData(inputBuffer, 0);
                    Logger.debug("timelinecache", "mThreadName == " + threadName + ", seek == " + seek + ", chunkSize == " + chunkSize + ", time == " + extractor.getSampleTime());
                    // A negative size means the extractor has no more samples; end of stream is
                    // queued once and input stops.
                    if (chunkSize < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        endOfStream = true;
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();
                        decoder.queueInputBuffer(inputIndex, 0, chunkSize, presentationTimeUs, extractor.getSampleFlags());
                        // Advance only after queuing, so the sample just read is not skipped.
                        extractor.advance();
                    }
                }
            }

            if (!isDone) {
                //获取解码后的数据
                int outputBufferIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Logger.debug("timelinecache", "decoder output buffers changed");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Logger.debug("timelinecache", "decoder output format changed: " + decoder.getOutputFormat());
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Logger.debug("timelinecache", "no output from decoder available inputDone == " + endOfStream);
                        break;
                    default:
                        if (outputBufferIndex < 0) {
                            Logger.error("timelinecache", "unexpected result from decoder.dequeueOutputBuffer: " + outputBufferIndex);
                        } else {
                            // Marks the end, but the buffer is still checked below, so a last
                            // frame that holds data can still be returned.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                isDone = true;
                            }
                            boolean doRender = info.size > 0;
                            // As soon as we call releaseOutputBuffer, the buffer will be forwarded
                            // to SurfaceTexture to convert to a texture.  The API doesn't guarantee
                            // that the texture will be available before the call returns, so we
                            // need to wait for the onFrameAvailable callback to fire.
                            if (doRender) {
                                if (usePreviousStampAsCondition) {//获取当前时间的精准帧
                                    Logger.debug("timelinecache", "mThreadName == " + threadName + "," +
                                            "mPath == " + path
                                            + "," + "seekUs == " + seek + ", " + "presentationTimeUs == " + info.presentationTimeUs + ", " + "extractor.getSampleTime == " + extractor.getSampleTime());
                                    // A frame is accepted if it lies no more than one frame
                                    // interval before the target, or anywhere after it. At 30 fps,
                                    // target 1,000,000 takes frames from 966,667 on; earlier
                                    // frames are released unrendered below.
                                    if (seek - info.presentationTimeUs <= ((1000 * 1000) / frameRate)) {
                                        Logger.debug("timelinecache", "mThreadName == " + threadName + ", 当前帧为精准帧");
                                        // Remembering the hit lets a later request continue from
                                        // here without a seek.
                                        lastSeekUs = seek;
                                        // 释放当前帧
                                        decoder.releaseOutputBuffer(outputBufferIndex, true);
                                        renderer.awaitFrame();
                                        renderer.renderFrame(true, rotation);
                                        return renderer.captureBitmap();
                                    }
                                } else {//不是精准帧
                                    // 释放当前帧
                                    decoder.releaseOutputBuffer(outputBufferIndex, true);
                                    renderer.awaitFrame();
                                    renderer.renderFrame(true, rotation);
                                    return renderer.captureBitmap();
                                }
                            }
                            // 释放当前帧
                            decoder.releaseOutputBuffer(outputBufferIndex, false);
                        }
                        break;
                }
            }
        }
        Logger.error("timelinecache", "cannot decode " + seek + ", try again == " + retryCount);
        return null;
    }

    /**
     * Decides whether the main extractor must be flushed and repositioned, then reports whether
     * both extractors sit on a valid sample.
     */
    public final boolean seekIfNeeded(long disposeSeek) {
        boolean isDecoded = false;
        seekExtractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long sampleTime = seekExtractor.getSampleTime();
        Logger.debug("timelinecache", "mThread name == " + threadName + ", disposeSeek == " + disposeSeek + ",mLastSeek == " + lastSeekUs + ", sampleTime == " + sampleTime);
        // Re-seek when a sync sample lies after the last hit, when there is no last hit, or when
        // the target is behind it. Example: with last hit 2,000,000 and target 2,500,000, a sync
        // sample at 0 keeps decoding forward; one at 2,400,000 seeks.
        if (sampleTime > lastSeekUs || lastSeekUs <= 0 || lastSeekUs > disposeSeek) {
            Logger.debug("timelinecache", "mThread name == " + threadName + ", 需seek");
            // Flush drops samples and frames already inside the codec, which belong to the old
            // position.
            decoder.flush();
            extractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Repeats the seek when the sample landed past the target.
            if (extractor.getSampleTime() > disposeSeek) {
                extractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
        }
        // A sample time of -1 means there is no sample at that position, such as past the end.
        if (extractor.getSampleTime() >= 0 && sampleTime >= 0) {
            isDecoded = true;
        } else {
            //seek异常
            long aLong = format.getLong(MediaFormat.KEY_DURATION);
            Logger.error("timelinecache", "mThreadName == " + threadName + ", seek == " + disposeSeek + ", aLong == " + aLong);
            // Reset so that the next request seeks afresh.
            lastSeekUs = 0;
        }

        return isDecoded;
    }
	
    /**
     * API 21 and later fetch one buffer by index; earlier levels index into the full buffer array.
     */
    public final ByteBuffer getInputBuffer(int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? decoder.getInputBuffer(index) :
                decoder.getInputBuffers()[index];
    }

    /**
     * Searches for the video track, and returns the index.
     * <p>
     * It only returns the first one found.
     */
    public final int findVideoTrack(MediaExtractor extractor) {
        // Returns -1 when no track matches, which prepareDecoder turns into a RuntimeException.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wait for each dequeue call in microseconds, that is 10 ms.
     */
    static final int TIMEOUT_US = 10000;
}
