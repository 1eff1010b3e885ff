/*
 * Drives a voice recording onto the editing timeline. toggleRecording alternates between starting
 * and stopping. Starting prepares a WavFileRecorder on a temporary file and adds a MediaClip whose
 * length is not yet known. It then runs a frame timer whose ticks reach the main thread through
 * handler and stretch the clip's ranges to currentFrame. Stopping releases the recorder, which
 * finalizes the WAV file; updateClip then measures the file and deletes the clip if it is under
 * 0.5 s or missing, or else moves the file into place and sets the clip's real path and length.
 */
package app.music.library.record;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import app.config.StorageDirs;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.FileUtils;

import java.io.File;

/**
 * 语音录入轨数据业务逻辑处理
 */
public class VoiceRecordController {
    public static final String TAG = "c";
    public boolean recording = false; // 是否在录音
    public MediaClip clip;
    /**
     * Set by timerTask to its own thread so stopRecording can interrupt it.
     */
    public Thread recordThread;
    /**
     * Written by the timer thread and read on the main thread in updateClipRange, hence volatile.
     */
    public volatile int currentFrame;
    public WavFileRecorder recorder;
    public RecordListener listener;
    public String recordName;

    public long startTime = 0;
    public long stopTime = 0;

    /**
     * Runs on the main thread from handler. It edits the clip's TimeRange objects in place,
     * setting both ends to the frame counted so far.
     */
    public final void updateClipRange() {
        final TimeRange trimRange = clip.getTrimRange();
        final TimeRange contentRange = clip.getContentRange();
        trimRange.mEnd = currentFrame;
        contentRange.mEnd = currentFrame;
        if (listener != null) {
            listener.onFrameChanged(currentFrame);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            updateClipRange();
        }
    };

    /**
     * Counts frames at the project frame rate, which must be non-zero because it is a divisor.
     * When 1000 ms does not divide evenly by the rate, some frames get one extra millisecond so
     * that a second of ticks still adds up to 1000 ms.
     */
    public Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            recordThread = Thread.currentThread();
            final int timerRate = AppContext.getInstance().getFrameRate();
            try {
                // 根据 timerRate 的值重新计算 timerInterval
                long timerInterval = 1000 / timerRate;
                long remainder = 1000 % timerRate;
                long snapInterval = 0;
                long snapRate = 0;
                // At 30 fps the base interval is 33 ms with remainder 10, so snapInterval is 3 and
                // snapRate 0. Frames whose index mod 30 is a multiple of 3 wait 34 ms: 10 * 34 +
                // 20 * 33 = 1000. At 24 fps it is 41 ms, remainder 16, snapInterval 1, snapRate 8.
                // The 16 frames with index mod 24 below 16 wait 42 ms: 16 * 42 + 8 * 41 = 1000.
                if (remainder != 0) {
                    // 有余数的情况、余数与计时间距主机刷新频率的比率；用于计算间隔
                    snapInterval = timerRate / remainder;
                    snapRate = timerRate % remainder;
                }
                // The loop ends when stopRecording clears recordThread or interrupts it; an
                // interrupt during sleep lands in the catch below.
                while (recordThread != null && !recordThread.isInterrupted()) {
                    if (snapInterval != 0) {
                        // 有余数的情况下，影帧率和主机频率逐渐重合的时候多加1毫秒间隔
                        long rate = currentFrame % timerRate;
                        timerInterval = 1000 / timerRate +
                                ((rate % snapInterval == 0 && rate < timerRate - snapRate) ? 1 : 0);
                    }
                    Thread.sleep(timerInterval);
                    currentFrame++;
                    handler.sendEmptyMessage(0);
                }
            } catch (InterruptedException ignored) {
                recordThread = null;
                Logger.debug(TAG, "timer stop");
            }
        }
    };

    public final void startRecording() {
        // A recorder that is already initialized is reused; otherwise it gets a new temporary file
        // with a WAV header and is prepared before start.
        if (!recorder.isInitialized()) {
            recorder.setOutputFile(RecordFiles.newTempRecordFile(), true);
            recorder.prepare();
        }
        recorder.start();

        // Placeholder path for the clip while recording; updateClip replaces it with the
        // organized file.
        final File file = new File(StorageDirs.recordingsDir(), "record.wav");

        // 创建 MediaClip 对象，并添加到轨道中
        final ClipEditManager manager = ClipEditManager.getInstance();

        final long duration = 1;
        final int frameRate = AppContext.getInstance().getFrameRate();
        // 单位帧, 减去1帧
        long totalFrames = Math.round((frameRate * duration * 0.001f)) - 1;

        MediaClip mediaClip = (MediaClip) manager.getClipFactory().createClip(
                file.getPath(), 4);
        this.clip = mediaClip;

        mediaClip.setClipLenUncertain(true); // 片段时长标志位，表示时长不确定性，需要录制完成后再计算设定
        mediaClip.setTrimRange(new TimeRange(0, totalFrames));
        mediaClip.setContentRange(new TimeRange(0, totalFrames));
        mediaClip.setDes(FileUtils.getFileNameWithoutExtension(file.getAbsolutePath()));
        boolean result = manager.addClip(mediaClip);
        // The timer runs only when the clip joined the timeline; otherwise the recorder is stopped
        // and released and the recording flag is cleared.
        if (result) {
            currentFrame = 0;
            AppContext.getInstance().getExecutor().execute(timerTask);
        } else {
            if (recorder.isRecording()) {
                recorder.stop();
                recorder.release();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (recording) {
                recording = false;
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Each call flips recording. The recorder is created once and reused, and after a release it
     * is prepared again with a fresh temporary file.
     */
    public void toggleRecording(RecordListener callback, String name) {
        this.listener = callback;
        this.recordName = name;
        recording = !recording;
        if (recorder == null) {
            recorder = new WavFileRecorder();
        }
        // startTime is taken after startRecording returns; the gap to stopTime picks the duration
        // label sent with the tracking event.
        if (true == recording) {
            startRecording();
            startTime = System.currentTimeMillis();
        } else {
            stopTime = System.currentTimeMillis();
            TrackEventUtils.trackEvent("Audio_Data",
                    "Audio_Record_Time", getDurationLabel(startTime, stopTime));
            stopRecording(true);
        }
    }

    /**
     * With apply false the clip is deleted instead of updated. Pending handler messages are
     * removed and the timer thread is interrupted so that no later tick changes the finished clip.
     */
    public void stopRecording(boolean apply) {
        if (recorder != null) {
            recorder.getDuration();
            if (recorder.isRecording()) {
                recorder.stop();
            }
            // release finalizes the WAV header through onRelease; updateClip below reads the file
            // duration afterwards.
            recorder.release();

            if (apply) {
                updateClip(recorder);
            } else {
                if (ClipEditManager.getInstance().deleteClip(clip)) {
                    ClipEditManager.getInstance().refreshAndSync();
                }
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (timerTask != null && recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
        if (recording) {
            recording = false;
        }
    }

    // 录音完成后, 用录音文件更新片段的路径与时长
    public final void updateClip(WavFileRecorder recorder) {
        // Reads the duration from the finalized file, so it relies on release having already
        // rewritten the header.
        final long duration = FileUtils.getMediaDuration(recorder.getOutputFile().getAbsolutePath());
        Logger.debug(TAG, "updateClip()  duration=" + duration + ", mCusFrame == " + currentFrame);
        // 若录制时长小于 0.5 秒,删除录制轨道
        if (duration < 500) {
            Logger.debug(TAG, "录音时长小于0.5秒!");
            ToastUtils.showShort(AppContext.getInstance().getContext(),
                    ColorUtils.getString(R.string.audio_record_len_too_short));
            if (ClipEditManager.getInstance().deleteClip(clip)) {
                ClipEditManager.getInstance().refreshAndSync();
            }
            return;
        }

        // 录音文件命名,分类存放
        final File recordFile = RecordFiles.organizeRecordFile(
                recorder.getOutputFile(), recordName, recorder.isWriteWavHeader());

        // 监测录制语音文件后期是否存在
        if (null != recordFile && recordFile.exists()) {
            final int frameRate = AppContext.getInstance().getFrameRate();
            // 单位帧, 减去1帧
            String path = recordFile.getAbsolutePath();
            // With 30 fps and 2500 ms this gives round(75.0) - 1 = 74 as the end of both ranges.
            long totalFrames = Math.round((frameRate * duration * 0.001f)) - 1;
            Logger.debug(TAG, "path = " + path + "    length = " + totalFrames);
            // 音频路径设定
            clip.setPath(path);
            TimeRange trimRange = clip.getTrimRange();
            TimeRange contentRange = clip.getContentRange();
            trimRange.mEnd = totalFrames;
            contentRange.mEnd = totalFrames;
            clip.setDes(FileUtils.getFileNameWithoutExtension(recordFile.getAbsolutePath()));
            clip.setClipLenUncertain(false); // 有文件后，可以把时长不确定标志位取消，设置为false

            // The undo entry is pushed only after path and ranges are final, and then the timeline
            // is refreshed.
            ClipEditManager.getInstance().pushUndoAction(
                    ColorUtils.getString(R.string.edit_operation_add_audio_record));
            ClipEditManager.getInstance().refreshAndSync();
            if (listener != null) {
                listener.onClipUpdated(clip);
            }
        } else {
            Logger.debug(TAG, "更新clip: 文件不存在,删除clip");
            if (ClipEditManager.getInstance().deleteClip(clip)) {
                ClipEditManager.getInstance().refreshAndSync();
            }
        }
    }

    /**
     * Sorts stop - start in milliseconds into buckets, so 12000 ms yields "10-15sec". The
     * comparisons are strict, so exactly 5000, 10000, 15000, 30000 or 60000 ms matches no branch
     * and keeps "0-5sec".
     */
    public final String getDurationLabel(long start, long stop) {
        long duration = stop - start;
        String label = "0-5sec";
        if (duration < 5000) {
            // 时长太短
        } else if (5000 < duration && duration < 10000) {
            label = "5-10sec";
        } else if (10000 < duration && duration < 15000) {
            label = "10-15sec";
        } else if (15000 < duration && duration < 30000) {
            label = "15-30sec";
        } else if (30000 < duration && duration < 60000) {
            label = "30sec--1min";
        } else if (60000 < duration) {
            label = "1min+";
        }
        return label;
    }

    /**
     * Callbacks to the UI: onFrameChanged comes on each timer tick from the main thread, and
     * onClipUpdated comes once a kept recording has its final path.
     */
    public interface RecordListener {

        void onFrameChanged(int frame);

        void onClipUpdated(Clip clip);
    }
}
