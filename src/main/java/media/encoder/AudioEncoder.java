/*
 * Encodes raw 16-bit PCM audio pushed through write into an AAC-LC MediaCodec stream, with codec
 * callbacks running on a dedicated handler thread. Callers set the sample rate, channel count and
 * bit rate, then call start, which checks that an encoder exists and then configures and starts
 * the codec. write queues buffers into the base class's two-slot inputQueue. Each
 * onInputBufferAvailable callback runs fillInputBuffer, which drains that queue into the codec
 * buffer. Timestamps come from the running byte count, not from the presentationTimeUs passed to
 * write. signalEndOfStream sets a flag so that an end-of-stream buffer is queued once the queue is
 * empty.
 */
package media.encoder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import app.logging2.Logger;

import media.encoder.exception.CodecConfigException;
import media.encoder.exception.CodecException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioEncoder extends MediaEncoder {
    /**
     * Total PCM bytes handed to the codec since start; it drives every timestamp, and both start
     * and stop reset it to zero.
     */
    public int bytesEncoded = 0;
    /**
     * Zero until start sets it, and computeTimestampUs divides by it.
     */
    public int bytesPerSecond = 0;
    public int bitRate = 100000;
    public int sampleRate = 44100;
    public int channelCount = 2;

    /**
     * The callback thread starts here, not in start, and only release ends it.
     */
    public AudioEncoder(String mimeType, EncoderCallback listener) {
        super(mimeType, listener);
        handlerThread = new HandlerThread("AudioEncoderHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public int write(ByteBuffer buffer, long presentationTimeUs) throws CodecException {
        int available = buffer == null ? 0 : buffer.remaining();
        if (available < 0) {
            throw new CodecException("invalid buffer size: " + available);
        }
        return super.write(buffer, presentationTimeUs);
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void signalEndOfStream() {
        // Only sets the flag; the codec learns of end of stream when fillInputBuffer next runs
        // with an empty queue.
        endOfStream.set(true);
    }

    @Override
    public void stop() {
        // The count is reset before the base stop, which releases the codec only if the encoder
        // was started.
        bytesEncoded = 0;
        super.stop();
    }

    /**
     * Reads the current sampleRate, channelCount and bitRate, so the setters must be called first.
     * A missing encoder or a failed creation throws CodecConfigException; a failed configure or
     * start sets error and throws CodecException.
     */
    public void start() throws CodecException, CodecConfigException {
        if (started) {
            throw new IllegalStateException(getCodecName() + " has already been started");
        }
        MediaCodecInfo selectedEncoder = findEncoder(mimeType);
        if (selectedEncoder == null) {
            throw new CodecConfigException("Unsupported type for encode = " + mimeType);
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            throw new CodecConfigException("Codec cannot be created: " + e);
        }
        try {
            codec.setCallback(callback, handler);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            error = true;
            throw new CodecException("config and start codec failed: " + e);
        }
        started = true;
        bytesEncoded = 0;
        // Assumes 2 bytes per sample: 44100 Hz stereo gives 44100 * 2 * 2 = 176400 bytes per
        // second.
        bytesPerSecond = sampleRate * channelCount * 2;
    }

    @Override
    public void fillInputBuffer(MediaCodec codec, int index) {
        // The end-of-stream buffer is sent only after every queued byte has been consumed.
        if (endOfStream.get() && inputQueue.isEmpty()) {
            try {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } catch (Exception ex) {
                Logger.error(getCodecName(), "onEnqueueInputBuffer:" + ex.getMessage());
                ex.printStackTrace();
            }
            return;
        }
        ByteBuffer inBuffer = codec.getInputBuffer(index);
        while (inBuffer.remaining() > 0) {
            try {
                if (!inputQueue.isEmpty()) {
                    ByteBuffer head = inputQueue.peek();
                    int headRemain = head.remaining();
                    int remain = inBuffer.remaining();
                    // The whole head buffer fits, so it is copied and then removed from the queue.
                    if (headRemain <= remain) {
                        inBuffer.put(head);
                        inputQueue.take();
                    } else {
                        // Copies a slice. If the head has 3000 bytes left and the codec buffer has
                        // 1024 free, the limit drops to position+1024, put copies 1024 bytes, the
                        // limit is restored, and the remaining 1976 bytes stay at the queue head
                        // for the next callback.
                        int limit = head.limit();
                        ((Buffer) head).limit(head.position() + remain);
                        inBuffer.put(head);
                        ((Buffer) head).limit(limit);
                    }
                } else {
                    if (endOfStream.get()) break;
                    else Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that release sets, then leaves without queueing this
                // index.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // The codec hands out input buffers at position 0, so this difference is the number of
        // bytes written.
        int dataToWrite = inBuffer.limit() - inBuffer.remaining();
        if (dataToWrite > 0) {
            bytesEncoded += dataToWrite;
            // The timestamp is taken after adding the chunk. A first 4096-byte chunk at 176400
            // bytes per second gets 4096 * 1000000 / 176400 = 23219 µs.
            codec.queueInputBuffer(index, 0, dataToWrite, computeTimestampUs(bytesEncoded, bytesPerSecond), 0);
        } else {
            // Reached when end of stream was set during polling before any data arrived; the next
            // callback then takes the end-of-stream branch.
            codec.queueInputBuffer(index, 0, 0, 0L, 0);
        }
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Multiplying by a long first avoids int overflow; a zero bytesPerSecond throws
     * ArithmeticException.
     */
    public static long computeTimestampUs(int bytes, int bytesPerSecond) {
        return (bytes * 1000000L) / bytesPerSecond;
    }

    /**
     * Returns the first encoder in MediaCodecList order whose type matches case-insensitively, or
     * null. start uses it only as a check, since createEncoderByType chooses the actual codec.
     */
    public static MediaCodecInfo findEncoder(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                String msg = "supportedType : " + codecInfo.getName()
                        + ", MIME = " + types[j];
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    @Override
    public String getCodecName() {
        return "AudioEncode";
    }
}
