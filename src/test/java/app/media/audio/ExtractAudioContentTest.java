package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.base.AppContextProvider;
import app.config.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** J18: MediaProcessor copies a video's audio track into the extract_audio folder; a file without audio fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtractAudioContentTest.TimedExtractor.class)
public class ExtractAudioContentTest {

    /** Robolectric's extractor gives no sample times and fills buffers from their position; this one spaces samples 23,220 µs apart. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        private int advanced;

        @Implementation
        protected boolean advance() {
            advanced++;
            return super.advance();
        }

        /** Like the real extractor, writes each sample at the buffer's start. */
        @Implementation
        protected int readSampleData(java.nio.ByteBuffer buffer, int offset) {
            buffer.clear();
            return super.readSampleData(buffer, offset);
        }

        @Implementation
        protected long getSampleTime() {
            return advanced * 23220L;
        }
    }

    private final List<String> events = new ArrayList<>();
    private File result;

    private String video(String name, String mime) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        MediaFormat format = MediaFormat.createAudioFormat(mime, 44100, 2);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[4096]);
        return file.getAbsolutePath();
    }

    private void extract(String path) {
        MediaProcessor.getInstance().extractAudio(ApplicationProvider.getApplicationContext(), path, 7L,
                new MediaProcessor.CallaVioListener() {
                    public void onStart() { events.add("start"); }
                    public void onProgress(float progress) { }
                    public void onSuccess(File file) { events.add("success"); result = file; }
                    public void onCancelled() { events.add("cancelled"); }
                    public void onError(String msg) { events.add("error"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioTrackIsWrittenToTheExtractFolder() throws Exception {
        extract(video("clip.mp4", MediaFormat.MIMETYPE_AUDIO_AAC));

        assertEquals(List.of("start", "success"), events);
        assertNotNull(result);
        assertEquals(new File(StorageDirs.extractAudioDir(), "7_audio.mp3"), result);
        assertTrue(result.isFile());
    }

    @Test
    public void videoWithoutAudioReportsAnError() throws Exception {
        extract(video("mute.mp4", MediaFormat.MIMETYPE_VIDEO_AVC.replace("video", "text")));

        assertEquals(List.of("start", "error"), events);
    }
}
