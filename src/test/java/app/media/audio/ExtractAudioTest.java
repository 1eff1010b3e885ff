/*
 * Drives audio extraction from the editor: the music panel's Extract tab, the media picker, the
 * worker that copies the audio, and the Add button. It also covers extraction of a file with no
 * audio. A custom extractor shadow gives samples increasing times and writes each one at the start
 * of its buffer, so the copy loop moves forward and writes whole samples. The video() helper
 * registers fake tracks for a temporary file. The test then opens the picker, passes its result
 * back to the editor, polls the worker's handler until the listing message is queued, and drains
 * the main looper. The click debounce and the listener are reset after each test.
 */
package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;

import app.audio.music.dialog.AudioMusicDialog;
import app.callavio.adapter.CallaVioFragment;
import app.config.StorageDirs;
import app.editor.clip.ClipEditManager;
import app.util.ClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import server.ContentTestSupport;

/**
 * From the editor: the music panel's Extract tab imports a picked video, whose audio track is copied into the
 * extract_audio folder and listed; Add puts it on an audio track. A file without audio fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtractAudioTest.TimedExtractor.class)
public class ExtractAudioTest {

    /** Robolectric's extractor gives no sample times and fills buffers from their position; this one spaces samples 23,220 µs apart. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Counts calls to advance(), and getSampleTime derives each sample's time from this count.
         */
        private int advanced;

        @Implementation
        protected boolean advance() {
            // The count is raised before the call to super, so the first sample, before any
            // advance, has time 0.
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
            // The time grows 23,220 µs per advance: after 3 advances it is 69,660 µs, and after 43
            // it is 998,460 µs, still under the 1 s duration.
            return advanced * 23220L;
        }
    }

    /**
     * Records the order of callbacks from extract(), one word per callback.
     */
    private final List<String> events = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A video file of the device, holding a 1 s audio track of mime (and a picture track). */
    private String video(String name, String mime) throws Exception {
        String file = folder.newFile(name).getPath();
        DataSource source = DataSource.toDataSource(file);
        // The picture track comes first and has no data, so the audio track is the second track of
        // the file.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720), new byte[0]);
        MediaFormat format = MediaFormat.createAudioFormat(mime, 44100, 2);
        // KEY_MAX_INPUT_SIZE tells a reader how big a sample buffer to allocate; KEY_DURATION
        // gives the track a length of 1 s.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The 4096 bytes of audio data are what the extracted file must hold afterwards.
        ShadowMediaExtractor.addTrack(source, format, new byte[4096]);
        return file;
    }

    @After
    public void tearDown() {
        // lastClickTime is static debounce state, so it is cleared to keep one test's clicks from
        // blocking the next test's clicks. The static listener is cleared for the same reason.
        ClickUtils.lastClickTime = 0;
        MediaProcessor.listener = null;
    }

    @Test
    public void extractTabAddsTheAudioOfAPickedVideo() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        // Storage permissions are granted before the picker opens, so it can read the device's
        // media.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorOpener.Media media = new EditorOpener.Media();
        media.video = video("party.mp4", MediaFormat.MIMETYPE_AUDIO_AAC);
        media.photo = folder.newFile("sun.jpg").getPath();
        // Registering the media object as the MediaStore provider makes the picker's queries
        // return the test video and photo.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Each duration and size lookup on the video path is answered with these values, because
        // the shadow retriever has no real file to read.
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        // the audio toolbar's music panel, on its Extract tab: Import opens the picker on the device's videos
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1002);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2101);
        AudioMusicDialog panel = (AudioMusicDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        // The tab click only queues the fragment change, so the looper is drained next before the
        // child fragment is looked up.
        panel.tabLayout.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CallaVioFragment extract = (CallaVioFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CallaVioFragment).findFirst().get();
        // The debounce time is cleared before each click, because two clicks in quick succession
        // would otherwise drop the second.
        ClickUtils.lastClickTime = 0;
        extract.importBtn.performClick();
        // The import started the picker for a result, and its intent is reused to build the picker
        // and later to return the result.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddiMovieActivity picker = Robolectric.buildActivity(AddiMovieActivity.class, pick).setup().get();
        EditorOpener.firstItem(picker, 0).performClick();
        ClickUtils.lastClickTime = 0;
        picker.btnResourceAdd.performClick();
        // The picker's result code and data are delivered back to the editor as if the picker had
        // finished.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the copy runs on a worker; the device reads the written file's length before its row is listed
        for (int i = 0; i < 500 && !MediaProcessor.getInstance().handler.hasMessages(3); i++) {
            Thread.sleep(20);
        }
        File[] written = new File(StorageDirs.extractAudioDir()).listFiles((dir, name) -> name.endsWith("_audio.mp3"));
        // The file's 4096 bytes equal the whole audio sample data, so every sample was copied and
        // none was lost to buffer offsets.
        assertEquals(4096, written[0].length());
        // The listing reads the new file's duration, so metadata for that path is added before the
        // queued message runs.
        ShadowMediaMetadataRetriever.addMetadata(written[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        shadowOf(Looper.getMainLooper()).idle();

        // Pressing Add on the first listed row must put a type 4 clip on the timeline whose path
        // is the extracted file.
        EditorOpener.itemAt(extract.recyclerView, 0).findViewById(R.id.btn_audio_extract_add).performClick();
        assertTrue(ClipEditManager.getInstance().getDataSource().getClips().stream()
                .anyMatch(c -> c.getType() == 4 && c.getPath().equals(written[0].getPath())));
    }

    private void extract(String path) {
        MediaProcessor.getInstance().extractAudio(ApplicationProvider.getApplicationContext(), path, 7L,
                new MediaProcessor.CallaVioListener() {
                    public void onStart() { events.add("start"); }
                    public void onProgress(float progress) { }
                    public void onSuccess(File file) { events.add("success"); }
                    public void onCancelled() { events.add("cancelled"); }
                    public void onError(String msg) { events.add("error"); }
                });
        // Callbacks are posted to the main looper, so it is drained before the events list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoWithoutAudioReportsAnError() throws Exception {
        ContentTestSupport.initApp();
        // Replacing "video" with "text" gives the mime "text/avc". The file's second track is then
        // not audio, so the file has no audio track at all.
        extract(video("mute.mp4", MediaFormat.MIMETYPE_VIDEO_AVC.replace("video", "text")));

        // The worker reports start and then error, with no success, so no output file is reported.
        assertEquals(List.of("start", "error"), events);
    }
}
