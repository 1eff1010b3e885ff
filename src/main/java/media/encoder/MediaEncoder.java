/*
 * Shared base for the audio and video encoders. It holds the MediaCodec, the callback handler and
 * thread, a two-slot input queue, and the started, error and end-of-stream state. Subclasses
 * register its MediaCodec.Callback in start: input-buffer callbacks go to the subclass's
 * fillInputBuffer, while output buffers are passed to the EncoderCallback listener and then
 * released back to the codec. write adds caller buffers to the queue; stop releases the codec,
 * ends the handler thread and clears the queue.
 */
package media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import app.logging2.Logger;

import media.encoder.exception.CodecException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MediaEncoder {
    public final String mimeType;
    public final EncoderCallback listener;
    public MediaCodec codec;
    public MediaFormat outputFormat;
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Capacity 2 makes write block while two buffers are pending, which paces producers to the
     * encoder. Buffers are stored by reference, so a caller must not reuse one before it has been
     * drained.
     */
    public final ArrayBlockingQueue<ByteBuffer> inputQueue = new ArrayBlockingQueue<>(2);
    /**
     * Set by onError or by a failed start; VideoEncoder skips signalling end of stream once it is
     * set.
     */
    public boolean error = false;

    public MediaCodec.Callback callback = new MediaCodec.Callback() {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            String msg = e.getDiagnosticInfo();
            error = true;
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            fillInputBuffer(codec, index);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                ByteBuffer buffer = MediaEncoder.this.codec.getOutputBuffer(index);
                // remove config bufferInfo
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The config buffer is still released below; zeroing the size only keeps it
                    // from the listener.
                    info.size = 0;
                }
                if (buffer != null && info.size > 0) {
                    // The listener receives the codec's own buffer, which is valid only until
                    // releaseOutputBuffer on the next line, so a listener that keeps data must
                    // copy it, for example with copyBuffer and copyBufferInfo.
                    listener.onMediaEncoded(MediaEncoder.this, info, buffer);
                }
                MediaEncoder.this.codec.releaseOutputBuffer(index, false);
                // End of stream is reported only after the final buffer has been delivered and
                // released.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    listener.onMediaEndOfStream(MediaEncoder.this);
            } catch (Exception e) {
                Logger.error(getCodecName(), "onOutputBufferAvailable: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            String msg = "format " + format;
            outputFormat = format;
            listener.onMediaOutputFormatChanged(MediaEncoder.this, format);
        }
    };
    public volatile boolean started = false;
    public AtomicBoolean endOfStream = new AtomicBoolean(false);

    /**
     * handlerThread and handler are left null here; a subclass must create them before start
     * registers the callback.
     */
    public MediaEncoder(String mimeType, EncoderCallback listener) {
        this.mimeType = mimeType;
        this.listener = listener;
        new MediaCodec.BufferInfo();
    }

    public boolean hasError() {
        return error;
    }

    /**
     * The codec is stopped, detached from its callback and released before the thread is ended.
     * Nulling codec makes a second call skip that block.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.setCallback(null, null);
            codec.release();
            codec = null;
        }
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
            // The interrupt wakes a callback that is sleeping in AudioEncoder's polling loop, and
            // join then waits for it to return; an interrupt during join is ignored.
            handlerThread.interrupt();
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
            }
        }
        inputQueue.clear();
    }

    public void stop() {
        // started is cleared first, so only the first stop call releases.
        if (started) {
            started = false;
            String msg = getCodecName() + ": stopEncoder";
            release();
        }
    }

    public abstract String getCodecName();

    public boolean isStopped() {
        return !started;
    }

    /**
     * Returns the queued byte count, or 0 for an empty buffer or an interrupted put. It throws if
     * start has not succeeded.
     */
    public int write(ByteBuffer buffer, long presentationTimeUs) throws CodecException {
        if (!started || codec == null) {
            throw new CodecException("Encoder is NOT started");
        }
        if (buffer.remaining() > 0) {
            try {
                inputQueue.put(buffer);
                return buffer.remaining();
            } catch (InterruptedException e) {
                e.toString();
            }
        }
        return 0;
    }

    /**
     * Does nothing when the encoder is not started or when waitOutputEos is false.
     */
    public void finishStream(boolean waitOutputEos) throws CodecException {
        if (!started || codec == null) {
            return;
        }
        if (waitOutputEos) {
            signalEndOfStream();
        }
    }

    public abstract void fillInputBuffer(MediaCodec codec, int index);

    public abstract void signalEndOfStream() throws CodecException;

    public interface EncoderCallback {
        void onMediaEncoded(MediaEncoder encoder, MediaCodec.BufferInfo info, ByteBuffer buffer);

        void onMediaOutputFormatChanged(MediaEncoder encoder, MediaFormat format);

        void onMediaEndOfStream(MediaEncoder encoder);
    }

    /**
     * A field-by-field snapshot, so the values outlive the callback that supplied info.
     */
    public static MediaCodec.BufferInfo copyBufferInfo(MediaCodec.BufferInfo info) {
        MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
        copy.presentationTimeUs = info.presentationTimeUs;
        copy.flags = info.flags;
        copy.size = info.size;
        copy.offset = info.offset;
        return copy;
    }

    /**
     * Copies the bytes from source's position to its limit, which moves source's position to its
     * limit. The copy is flipped so it reads from 0 to the end of the copied bytes.
     */
    public static ByteBuffer copyBuffer(ByteBuffer source) {
        // The copy has the source's full capacity: a source with capacity 8192 and 100 bytes
        // remaining gives a copy of capacity 8192 with limit 100 after the flip.
        ByteBuffer copy = ByteBuffer.allocateDirect(source.capacity());
        copy.put(source);
        ((Buffer) copy).flip();
        return copy;
    }
}
