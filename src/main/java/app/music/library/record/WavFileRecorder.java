/*
 * Extends AudioRecorder to stream captured PCM into a file. setOutputFile must come before
 * prepare, because prepare's onStart opens the stream and, when a header is wanted, writes 44 zero
 * bytes to reserve room. Each chunk is appended as it is read. On release the stream is closed and
 * the reserved bytes are overwritten with a real WAV header sized from the file length.
 */
package app.music.library.record;

import android.media.AudioFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public final class WavFileRecorder extends AudioRecorder {

    public File outputFile;
    public FileOutputStream outputStream;
    public boolean writeWavHeader;
    /**
     * 44 zero bytes, the same length as buildWavHeader's output, so audio data starts at offset
     * 44.
     */
    public static final byte[] emptyWavHeader = new byte[44];

    @Override
    public void onStart() {
        super.onStart();
        if (outputFile != null) {
            try {
                // FileOutputStream truncates any existing file; if opening fails the stream stays
                // null and no data is written.
                outputStream = new FileOutputStream(outputFile);
                if (writeWavHeader) {
                    outputStream.write(emptyWavHeader);
                }
            } catch (Exception e) {
                outputStream = null;
            }
        }
    }

    @Override
    public void onDataRead(byte[] buffer, int size) {
        super.onDataRead(buffer, size);
        if (outputStream != null) {
            try {
                // Called on the read thread; only size bytes are written, as the buffer may be
                // only partly filled.
                outputStream.write(buffer, 0, size);
            } catch (Exception e) {
                // 忽略输出文件异常
            }
        }
    }

    @Override
    public void onReadEnd() {
        super.onReadEnd();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                // 忽略关闭输出流异常
            }
            // 生成 WAV 文件头
            if (writeWavHeader && outputFile != null) {
                // For 16-bit mono at 44100 Hz, a file of 88244 bytes gives a dataSize of 88200,
                // one second of audio.
                long dataSize = outputFile.length() - 44;
                int bitsPerSample = -1;
                int channels = -1;
                switch (getAudioFormat()) {
                    case AudioFormat.ENCODING_PCM_8BIT:
                        bitsPerSample = 8;
                        break;
                    case AudioFormat.ENCODING_PCM_16BIT:
                        bitsPerSample = 16;
                        break;
                    case AudioFormat.ENCODING_PCM_FLOAT:
                        bitsPerSample = 32;
                        break;
                    default:
                        break;
                }
                switch (getChannelConfig()) {
                    case AudioFormat.CHANNEL_IN_MONO:
                        channels = 1;
                        break;
                    case AudioFormat.CHANNEL_IN_STEREO:
                        channels = 2;
                        break;
                    default:
                        break;
                }
                // 符合 WAV 支持范围
                if (dataSize < Integer.MAX_VALUE && bitsPerSample > 0 && channels > 0) {
                    try {
                        RandomAccessFile rf = new RandomAccessFile(outputFile, "rw");
                        // seek(0) writes over the placeholder and leaves the data after it
                        // untouched.
                        rf.seek(0);
                        rf.write(buildWavHeader(1, channels, getSampleRate(), bitsPerSample, (int) dataSize));
                        rf.close();
                    } catch (Exception e) {
                        // 忽略WAV文件头编辑异常
                    }
                }
            }
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    public boolean isWriteWavHeader() {
        return writeWavHeader;
    }

    /**
     * Must be called before prepare; the flag also decides the extension that RecordFiles chooses.
     */
    public void setOutputFile(File file, boolean writeWavHeader) {
        this.outputFile = file;
        this.writeWavHeader = writeWavHeader;
    }
}
