/*
 * Copies the first audio track of a media file into a new MPEG-4 container file without
 * re-encoding, reading samples with MediaExtractor and writing them with MediaMuxer. extractAudio
 * runs synchronously on the caller's thread and reports start, progress, cancellation, success and
 * error through sendMessage, which queues messages on a main-looper Handler that forwards them to
 * the static listener. The listener and the cancelled flag are shared state: each extractAudio
 * call replaces the listener and resets the flag, and cancel() sets the flag so the copy loop
 * stops after its current sample. On success the output directory is broadcast to the media
 * scanner, and after cancellation the partial file is deleted.
 */
package app.media.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belnebex.R;

import app.config.StorageDirs;
import app.util2.FileUtils;
import app.logging2.Logger;
import app.util2.ColorUtils;

import java.io.File;
import java.nio.ByteBuffer;

@SuppressLint("StaticFieldLeak")
public class MediaProcessor {

    /**
     * Lazily created by getInstance using a double-checked lock on the class.
     */
    public static MediaProcessor instance;
    public static final String TAG = "t";
    public boolean cancelled = false;
    /**
     * Static, so it is shared by all instances; extractAudio replaces it on each call and the
     * handler reads it on the main thread.
     */
    public static CallaVioListener listener;

    public interface CallaVioListener {
        void onStart();

        void onProgress(float progress);

        void onSuccess(File file);

        void onCancelled();

        void onError(String msg);
    }

    public static CallaVioListener getListener() {
        return listener;
    }


    public static MediaProcessor getInstance() {
        if (instance == null) {
            synchronized (MediaProcessor.class) {
                if (instance == null) {
                    instance = new MediaProcessor();
                }
            }
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getListener() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    getListener().onStart();
                    break;
                case 1:
                    getListener().onProgress((float) msg.obj);
                    break;
                case 2:
                    getListener().onCancelled();
                    break;
                case 3:
                    getListener().onSuccess((File) msg.obj);
                    break;
                case 4:
                    Logger.error(TAG, (String) msg.obj);
                    getListener().onError((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Blocks until the copy ends, so callers run it off the main thread; resId is used only to
     * name the output file "<resId>_audio.mp3".
     */
    public void extractAudio(Context context, String file, long resId, CallaVioListener listener) {
        MediaProcessor.listener = listener;
        cancelled = false;
        // Start is posted before validation, so the listener receives onStart even when an input
        // error follows.
        sendMessage(0, null);
        MediaExtractor mediaExtractor = null;
        MediaExtractor audioExtractor = null;
        File resFile = null;
        File audioFile = null;
        if (context == null) {
            sendMessage(4, "context null");
            return;
        }

        if (TextUtils.isEmpty(file)) {
            sendMessage(4, "file null");
            return;
        }

        File originalFile = new File(file);

        if (!originalFile.exists() || !originalFile.isFile()) {
            sendMessage(4, "file not exist");
            return;
        }

        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(originalFile.getAbsolutePath());

            int audioTrackIndex = -1;
            MediaFormat trackFormat = null;
            // The first track whose MIME type begins with "audio" wins, and any later audio tracks
            // are ignored.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mineType = format.getString(MediaFormat.KEY_MIME);
                if (mineType.startsWith("audio")) {
                    audioTrackIndex = i;
                    trackFormat = format;
                    break;
                }
            }

            // Without an audio track nothing is written and the failure is reported below
            if (audioTrackIndex >= 0) {
                // The buffer is sized from the track's KEY_MAX_INPUT_SIZE; if the format lacks
                // that key, getInteger throws and the catch reports it as an error.
                ByteBuffer byteBuffer = ByteBuffer.allocate(trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                mediaExtractor.selectTrack(audioTrackIndex);
                mediaExtractor.readSampleData(byteBuffer, 0);

                // Distance between the first two samples is used as the duration of one sample
                long sampleTime = mediaExtractor.getSampleTime();
                mediaExtractor.advance();
                // Example: first sample at 0 µs and second at 23,220 µs give size 23,220 µs. A
                // zero distance makes count / size throw ArithmeticException, which is reported as
                // an error.
                long size = Math.abs(mediaExtractor.getSampleTime() - sampleTime);
                mediaExtractor.unselectTrack(audioTrackIndex);
                // A fresh extractor is opened for the copy so reading starts from the first sample
                // rather than the second, where probing left this one.
                mediaExtractor.release();

                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(originalFile.getAbsolutePath());
                audioExtractor.selectTrack(audioTrackIndex);

                FileUtils.makeDirs(StorageDirs.extractAudioDir());
                audioFile = new File(StorageDirs.extractAudioDir(), resId + "_audio.mp3");
                MediaMuxer mediaMuxer = new MediaMuxer(audioFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                // The source format is reused unchanged, so the samples are written as read;
                // addTrack must come before start.
                int writeAudioIndex = mediaMuxer.addTrack(trackFormat);
                mediaMuxer.start();

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Output timestamps are rebuilt in steps of size rather than taken from the
                // source, and because the step is added before each write, the first sample is
                // stamped size, not 0.
                bufferInfo.presentationTimeUs = 0;

                // The estimated sample count is the ceiling of duration / size. Example: 1,000,000
                // µs / 23,220 gives 43 with 15,540 left over, so 44.
                long count = trackFormat.getLong(MediaFormat.KEY_DURATION);
                long sampleSize = count / size;
                if (count % size > 0) {
                    sampleSize += 1;
                }

                float progress = 0;

                while (!cancelled) {
                    int availableByte = audioExtractor.readSampleData(byteBuffer, 0);
                    if (availableByte > -1) {
                        progress++;
                        // Truncated to whole percent: sample 10 of 44 gives 22.72, then 22, then
                        // 0.22. Since sampleSize is an estimate, the value can pass 1.0 if the
                        // track has more samples.
                        sendMessage(1, Integer.valueOf((int) ((progress / sampleSize) * 100)) / (float) 100);
                        bufferInfo.offset = 0;
                        bufferInfo.size = availableByte;
                        bufferInfo.flags = audioExtractor.getSampleFlags();
                        bufferInfo.presentationTimeUs += size;
                        mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, bufferInfo);
                        audioExtractor.advance();
                    } else {
                        // readSampleData returns -1 at the end of the track.
                        break;
                    }
                }

                // Stop also runs after a cancel, finalizing the muxer before the partial file is
                // deleted.
                mediaMuxer.stop();
                mediaMuxer.release();

                resFile = audioFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure (unreadable source, missing format key, zero sample distance, muxer
            // error) is reported with the exception message and returns before the success and
            // cleanup steps.
            sendMessage(4, e.getMessage());
            return;
        } finally {
            // The probing extractor is already released once the copying extractor exists
            if (audioExtractor != null) {
                audioExtractor.release();
            } else {
                mediaExtractor.release();
            }
        }

        // With no audio track, resFile stays null and the failure tip is sent instead of a result.
        if (!cancelled) {
            if (resFile != null && audioFile.exists()) {
                sendMessage(3, resFile);
                notifyMediaScanner(context, StorageDirs.extractAudioDir());
            } else {
                sendMessage(4, ColorUtils.getString(R.string.extract_audio_failed_tips));
            }
        }

        // A cancelled run sends neither success nor error here, because onCancelled was already
        // posted by cancel().
        if (cancelled && resFile != null) {
            if (audioFile.exists()) {
                audioFile.delete();
            }
        }
    }

    /**
     * Broadcasts a scan request for the file Uri of path and does nothing if the path does not
     * exist; extractAudio passes the output directory.
     */
    public final void notifyMediaScanner(Context context, String path) {
        File file = new File(path);

        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * onCancelled is posted at once, before the copy loop has noticed the flag and stopped.
     */
    public void cancel() {
        cancelled = true;
        sendMessage(2, null);
    }

    /**
     * Each call queues a new Message on the main-looper handler, so listener callbacks run on the
     * main thread in posting order.
     */
    public final void sendMessage(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }

}
