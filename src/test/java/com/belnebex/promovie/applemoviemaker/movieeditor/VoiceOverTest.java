/*
 * Records a voice-over through the editor's record button under Robolectric, feeding the recorder
 * from a fake audio source and checking the WAV file and clip it leaves. The shadow's audio source
 * is static, so it is set inside the test and cleared in tearDown. The order matters: the two
 * toolbar taps reveal the record panel, the first click asks for the microphone, and the granted
 * result starts recording. A second click and grant end the recording, after which the file and
 * the clip are checked.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import com.cydalin.mid.base.Clip;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.config.StorageDirs;
import app.editor.clip.ClipEditManager;

/** From the editor: the record button, once the microphone is granted, records a WAV voice-over onto the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceOverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no later test reads from this fake
        // source.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordButtonRecordsAWavClip() throws Exception {
        HomeActivity editor = PipBlendTest.openEditor(folder);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        // The two taps must come in this order; the assertion after shows they open the record
        // panel.
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1002);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2105);
        assertEquals(View.VISIBLE, editor.rl_audio_record.getVisibility());
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        editor.btn_audio_record.performClick();
        // The first click requests the permission instead of recording; the request's first entry
        // must be the microphone.
        assertEquals(mic[0], shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // request code 1.
        editor.onRequestPermissionsResult(1, mic, granted);
        assertTrue(editor.voiceRecord.isRecording());
        // the engine would read the finished file's length; Robolectric's extractor is told it
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 1);
        // KEY_DURATION is in microseconds: 2_000_000 is 2 s.
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        // Registered under the recorder's output path while recording is still running, so the
        // extractor has an answer for that path once the clip is built.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(editor.voiceRecord.recorder.getOutputFile().getPath()), format, new byte[0]);
        // A real sleep lets the recording thread take about 20 reads of 5 ms each, so the file
        // gets data past its header.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        editor.btn_audio_record.performClick();
        editor.onRequestPermissionsResult(1, mic, granted);
        shadowOf(Looper.getMainLooper()).idle(); // lets butterknife's click guard re-arm
        File wav = new File(StorageDirs.recordingsDir(), editor.project.getProjectId() + "/Record_01.wav");
        // A canonical WAV header is 44 bytes, so a longer file holds recorded samples.
        assertTrue(wav.length() > 44);
        // Looks the clip up in the data source by the recorder's clip id, so this checks the clip
        // was added and not only created.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(editor.voiceRecord.clip.getMid());
        assertEquals(wav.getPath(), clip.getPath());
        assertEquals(4, clip.getType());
        assertEquals(59, clip.getTrimRange().mEnd);
    }
}
