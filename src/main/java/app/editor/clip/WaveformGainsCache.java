/*
 * Computes and caches, for each media URL, a list of floats with one entry per decoded audio
 * output buffer. Each entry is the share of that buffer's bytes whose signed value exceeds 8.
 * createLoadTask supplies a GainsLoader for a URL, and its load decodes the file's first audio
 * track with MediaExtractor and MediaCodec. writeValue and readValue define the stored form: four
 * bytes per float, with no count prefix. One shared instance is created lazily through
 * getInstance.
 */
package app.editor.clip;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.logging2.Logger;
import app.util.TimeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WaveformGainsCache extends FrameDiskCache<String, List<Float>> {
    public final static String tag = "d";

    public static volatile WaveformGainsCache instance;

    /**
     * Double-checked lazy creation. init finishes on a local variable before the volatile field is
     * assigned, so another thread never sees an uninitialized cache. The lock is the
     * FrameDiskCache class object, not this class.
     */
    public static WaveformGainsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (FrameDiskCache.class) {
                if (instance == null) {
                    WaveformGainsCache cache = new WaveformGainsCache();
                    cache.init(context);
                    instance = cache;
                }
            }
        }
        return instance;
    }

    @Override
    public void writeValue(DataOutputStream dos, List<Float> value) {
        try {
            // Floats are written back to back with no count, so only the record length tells
            // readValue how many there are. If a write fails, the stack trace is printed and the
            // rest of the list is skipped.
            for (Float ptsValue : value) {
                dos.writeFloat(ptsValue);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Float> readValue(DataInputStream dis, int len) {
        List<Float> result = null;
        try {
            // len is the record's length in bytes, four to a gain.
            result = new ArrayList<>(len / 4);
            // Integer division drops a trailing partial float: len 40 gives ten values and len 10
            // gives two. If a read fails, the list built so far is returned rather than null.
            for (int i = 0; i < len / 4; ++i) {
                result.add(dis.readFloat());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public LoadTask createLoadTask(String url) {
        return new GainsLoader(url);
    }

    public class GainsLoader extends LoadTask {

        public GainsLoader(String key) {
            super(key);
        }

        @Override
        public List<Float> load(String url) {
            // Null from decodeGains means decoding failed; it is logged and passed on as null.
            List<Float> frameGains = decodeGains(url);
            if (null != frameGains) {
                return frameGains;
            }
            Logger.debug(tag, "mFrameGains == null");
            return null;
        }

        @Override
        public void onResult(List<Float> value) {
        }

        public final int countAboveThreshold(byte[] bList, int index, int end) {
            int count = 0;
            for (int i = index; i < end; i++) {
                // Java bytes are signed, so only values 9 to 127 are counted. Unsigned values of
                // 128 and above read as negative and are not counted.
                if (bList[i] > 8) {
                    count++;
                }
            }
            return count;
        }
        public final List<Float> decodeGains(String url) {
            long startTime = System.currentTimeMillis();
            MediaExtractor extractor = null;
            MediaCodec codec = null;

            try {
                List<Float> frameGains = new ArrayList<>();
                int trackCount;
                // Extract audio
                int trackIndex = -1;
                MediaFormat format = null;
                extractor = new MediaExtractor();
                extractor.setDataSource(url);
                trackCount = extractor.getTrackCount();
                // Only the first track whose MIME type starts with audio/ is selected; after the
                // break, format still holds that track's format for the decoder.
                for (int i = 0; i < trackCount; ++i) {
                    format = extractor.getTrackFormat(i);
                    if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        trackIndex = i;
                        extractor.selectTrack(i);
                        break;
                    }
                }
                if (trackIndex == -1) {
                    // Thrown into the catch below, so a file with no audio track yields null.
                    throw new Exception("No audio track found in " + url);
                }
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                // No output surface is given, so decoded data comes back in the output byte
                // buffers.
                codec.configure(format, null, null, 0);
                codec.start();
                ByteBuffer[] inputBuffers  = codec.getInputBuffers();
                ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean sawInputEOS  = false;
                boolean sawOutputEOS = false;
                byte[] dataBytes = new byte[0];
                while (!sawOutputEOS) {
                    if(!sawInputEOS) {
                        // Input is fed only until end of stream has been queued. The
                        // 1000-microsecond waits let the loop poll both sides instead of blocking
                        // on either.
                        int index = codec.dequeueInputBuffer(1000);

                        if (index >= 0) {
                            ByteBuffer buffer = inputBuffers[index];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            // A negative size means the extractor has no more samples, so an empty
                            // buffer flagged as end of stream is queued once.
                            if (sampleSize < 0) {
                                Logger.debug(tag, "InputBuffer BUFFER_FLAG_END_OF_STREAM");

                                codec.queueInputBuffer(index, 0, 0, 0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                sawInputEOS = true;
                            } else {
                                long presentationTimeUs = extractor.getSampleTime();

                                codec.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0);

                                extractor.advance();
                            }
                        }
                    }

                    int outIndex = codec.dequeueOutputBuffer(info,1000);

                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // The codec can replace its buffer array, so later output indexes are
                            // looked up in the refreshed array.
                            outputBuffers = codec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        default:
                            // Codec configuration data is not decoded audio, so it is released
                            // without producing a gain.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                codec.releaseOutputBuffer(outIndex, false);
                                break;
                            }

                            if (info.size != 0) {
                                try {
                                    ByteBuffer outputByteBuffer = outputBuffers[outIndex];
                                    outputByteBuffer.position(info.offset);
                                    outputByteBuffer.limit(info.offset + info.size);

                                    // The scratch array only grows and is reused for later,
                                    // smaller buffers; only the first info.size bytes are read
                                    // from it.
                                    if (info.size > dataBytes.length) {
                                        dataBytes = new byte[info.size];
                                    }
                                    outputByteBuffer.get(dataBytes, 0, info.size);

                                    int count = this.countAboveThreshold(dataBytes, 0, info.size);
                                    // Example: 1024 of 4096 bytes above the threshold gives 0.25.
                                    // Values run from 0 to 1, one per output buffer, so the list
                                    // length follows the decoder's buffer count rather than a
                                    // fixed time step.
                                    float ptsData = (1.0f * count)/info.size;
                                    frameGains.add(ptsData);

                                    Logger.debug(tag, " pts :" + info.presentationTimeUs +
                                            " ptsData " + ptsData + " size :" + info.size + " flags " + info.flags);

                                } catch (Exception e) {
                                    // A failure on one buffer is logged, that buffer adds no
                                    // value, and it is still released below.
                                    Logger.debug(tag, "get outputByteBuffer err: " + e);
                                }
                            }

                            codec.releaseOutputBuffer(outIndex, false);
                            // The loop ends only when a released output buffer carries the
                            // end-of-stream flag.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                sawOutputEOS = true;
                            }

                            break;
                    }
                }

                codec.stop();
                codec.release();
                // Setting these to null after release stops the finally block from releasing them
                // a second time on the success path.
                codec = null;
                extractor.release();
                extractor = null;

                Logger.debug(tag, "耗时: " + TimeUtils.formatDurationTenths(System.currentTimeMillis() - startTime));

                return frameGains;

            } catch (Exception e) {
                Logger.debug(tag, "Exception = " + e.toString());
                e.printStackTrace();
            } finally {
                // After an exception, whichever of the two objects was created is released here
                // before null is returned.
                if (codec != null) {
                    codec.release();
                }
                if (extractor != null) {
                    extractor.release();
                }
            }

            return null;
        }
    }

}
