/*
 * Captures raw PCM from an AudioRecord on a pooled background thread and hands each chunk to
 * overridable hooks, while counting bytes for a duration estimate. Callers go prepare, then start,
 * then stop or release. prepare builds the recorder and buffer and fires onStart, start runs
 * readLoop on the executor, and release stops capture, frees the recorder under the object lock
 * and fires onRelease. readLoop and release share that lock, so a release waits for any read in
 * progress. The class also derives a volume figure from a buffer and builds a 44-byte WAV header
 * for subclasses.
 */
package app.music.library.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.logging2.Logger;
import app.timeline.clip.render.AudioClipRenderer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 采集音频数据
 * @description 不支持多线程同时调用
 */
public class AudioRecorder {

    /**
     * Capture settings; change them before prepare, since prepare reads them to size the buffer
     * and build the recorder.
     */
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public int sampleRate = 44100;
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public AudioRecord recorder;
    /**
     * Holds the minimum buffer size found by prepare; it is both the AudioRecord buffer size and
     * the byte count asked for on each read.
     */
    public int bufferSize;
    /**
     * Running count of bytes read since the last prepare, set back to zero by release; getDuration
     * turns it into milliseconds.
     */
    public long bytesRecorded;
    public byte[] buffer;

    /**
     * Created on the first successful prepare and kept afterwards; readTask is bound to readLoop
     * at the same moment.
     */
    public ExecutorService executor;
    public Runnable readTask;

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    /**
     * Divides recorded bytes by bytes per second. At 44100 Hz, 16-bit mono that rate is 44100 * 2
     * * 1 = 88200, so 176400 bytes give 176400 * 1000 / 88200 = 2000 ms. Any channel setting other
     * than stereo counts as one channel, and an encoding outside the three listed throws.
     */
    public long getDuration() {
        int bits;
        int channels;
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                bits = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bits = 16;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                bits = 32;
                break;
            default:
                throw(new UnsupportedOperationException("Not support this format."));
        }
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            channels = 2;
        } else {
            channels = 1;
        }
        return bytesRecorded * 1000 / (sampleRate * (bits / 8) * channels);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isInitialized() {
        return recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public boolean isRecording() {
        return recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED
                && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * Returns true at once if the recorder is already initialized, without resetting the byte
     * count or calling onStart again.
     */
    public boolean prepare() {
        if (isInitialized()) return true;
        // 获取推荐的缓冲区尺寸
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // getMinBufferSize returns a negative error code for unsupported settings, so any value
        // that is not positive stops here.
        if (bufferSize <= 0) return false;
        // 创建緩冲区
        if (buffer == null || buffer.length != bufferSize) {
            buffer = new byte[bufferSize];
        }
        // 尝试创建
        recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        // A recorder that did not reach STATE_INITIALIZED is dropped, so isInitialized stays false
        // and a later prepare tries again.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            bufferSize = 0;
            recorder = null;
            return false;
        }
        // 准备好一个专门执行录音任务的子线程
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
            readTask = this::readLoop;
        }
        // onStart runs only after the recorder exists, so a subclass can open its output knowing
        // capture can begin.
        bytesRecorded = 0;
        onStart();
        return true;
    }

    public void release() {
        // stop runs before the lock is taken so the read loop sees recording end; the synchronized
        // block then waits for any read under way before the recorder is freed.
        stop();
        synchronized (this) {
            if (recorder != null) {
                try {
                    recorder.release();
                } catch (Exception e) {
                    // 忽略释放异常
                }
            }
            recorder = null;
            bytesRecorded = 0;
        }
        // onRelease runs outside the lock, after the recorder has been dropped.
        onRelease();
    }

    public boolean start() {
        if (isRecording()) return true;
        // Needs a prepared recorder; otherwise it returns false without touching the executor.
        if (recorder == null || recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            return false;
        }
        try {
            recorder.startRecording();
        } catch (Exception e) {
            Logger.debug(AudioClipRenderer.TAG, "start() exception " + e.toString());
            return false;
        }
        // The hook fires before the read task is queued, so it always comes before any onDataRead
        // from this start.
        onStartRecording();
        executor.execute(readTask);
        return true;
    }

    public boolean stop() {
        // Returns true when nothing is recording; onStop fires only after AudioRecord.stop
        // succeeds.
        if (isRecording()) {
            try {
                recorder.stop();
            } catch (Exception e) {
                return false;
            }
            onStop();
        }
        return true;
    }

    /**
     * Runs on the executor thread and takes the lock for each read, so release cannot free the
     * recorder in the middle of a read.
     */
    public final void readLoop() {
        while (isRecording()) {
            synchronized (this) {
                // Checks again after getting the lock, since stop or release may have run while
                // this thread waited.
                if (!isRecording()) break;
                int size = -1;
                try {
                    size = recorder.read(buffer, 0, bufferSize);
                } catch (Exception e) {
                    // 忽略异常
                }
                // A read of zero bytes keeps the loop going. A negative error code, or an
                // exception that leaves size at -1, fires onReadEnd and ends the loop.
                if (size >= 0) {
                    calculateVolume(buffer);
                    bytesRecorded += size;
                    onDataRead(buffer, size);
                } else {
                    onReadEnd();
                    break;
                }
            }
        }
    }

    /**
     * Hooks for subclasses; onDataRead and onReadEnd are called on the read thread while the lock
     * is held.
     */
    public void onStart() {

    }

    public void onStartRecording() {

    }

    public void onDataRead(byte[] buffer, int size) {

    }

    public void onReadEnd() {

    }

    public void onStop() {

    }

    public void onRelease() {

    }

    /**
     * Reads the buffer as little-endian 16-bit pairs and folds values at or above 0x8000 to 0xffff
     * minus the value, so 0xffff gives 0 and 0x8000 gives 32767. The summed magnitudes are divided
     * by buffer.length and then by 2.
     */
    public final float calculateVolume(byte[] buffer) {
        if (buffer == null) return 0;
        // 计算录音音量
        synchronized (this) {
            float volume = 0;
            for (int index = 0; index < buffer.length; index += 2) {
                int sample = (buffer[index] & 0xff) + ((buffer[index + 1] & 0xff) << 8);
                if (sample >= 0x10000 / 2) {
                    sample = 0xffff - sample;
                }
                volume += Math.abs(sample);
            }
            return volume / buffer.length / 2;
        }
    }

    /**
     * Lays out the 44-byte RIFF/WAVE header with every multi-byte field little-endian. ChunkSize
     * is dataSize + 36, the header after its first 8 bytes plus the data. For 44100 Hz, 16-bit
     * mono, byteRate is 88200 and blockAlign is 2.
     */
    public byte[] buildWavHeader(int format, int channels, int samplerate, int bitsPerSample, int dataSize) {
        final byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (((dataSize + 36) >> 0) & 0xff); // ChunkSize
        header[5] = (byte) (((dataSize + 36) >> 8) & 0xff);
        header[6] = (byte) (((dataSize + 36) >> 16) & 0xff);
        header[7] = (byte) (((dataSize + 36) >>> 24) & 0xff);
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = (byte) (16 >> 0); // SubChunkSize
        header[17] = (byte) (16 >> 8);
        header[18] = (byte) (16 >> 16);
        header[19] = (byte) (16 >> 24);
        header[20] = (byte) ((format >> 0) & 0xff); // AudioFormat
        header[21] = (byte) ((format >> 8) & 0xff);
        header[22] = (byte) ((channels >> 0) & 0xff); // NumChannels
        header[23] = (byte) ((channels >> 8) & 0xff);
        header[24] = (byte) ((samplerate >> 0) & 0xff); // SampleRate
        header[25] = (byte) ((samplerate >> 8) & 0xff);
        header[26] = (byte) ((samplerate >> 16) & 0xff);
        header[27] = (byte) ((samplerate >>> 24) & 0xff);
        int byteRate = samplerate * (bitsPerSample / 8) * channels; // ByteRate
        header[28] = (byte) ((byteRate >> 0) & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >>> 24) & 0xff);
        int blockAlign = channels * bitsPerSample / 8; // BlockAlign
        header[32] = (byte) ((blockAlign >> 0) & 0xff);
        header[33] = (byte) ((blockAlign >> 8) & 0xff);
        header[34] = (byte) ((bitsPerSample >> 0) & 0xff); // BitsPerSample
        header[35] = (byte) ((bitsPerSample >> 8) & 0xff);
        header[36] = 'd'; // data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) ((dataSize >> 0) & 0xff); // DataSize
        header[41] = (byte) ((dataSize >> 8) & 0xff);
        header[42] = (byte) ((dataSize >> 16) & 0xff);
        header[43] = (byte) ((dataSize >>> 24) & 0xff);
        return header;
    }
}
