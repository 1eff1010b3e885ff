/*
 * Drives a one-clip 1280x720 project through ExportManager and ExportController the way the export
 * screen does. The export test checks that the file appears, that the callback reports success
 * with a final progress of 1000, and that the duration matches the 60-frame trim. A second test
 * round-trips the video and audio encode preferences through a Parcel. Setup resets NleStore and
 * the app context singletons, and teardown releases the export manager, so each test starts clean.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import core.editor.app.module.export.ExportManager;

/** The edited movie exported to a file the way the export screen drives it (ExportManager). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineMovieExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One count: success, status change and failure each release it, so the await ends at the
     * first of these, and succeeded tells whether it was success.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * -1 until a progress callback arrives; these fields are volatile because callbacks may run on
     * a different thread from the one asserting.
     */
    private volatile long lastProgress = -1;
    private volatile boolean succeeded;

    @Before
    public void setUp() {
        // Clears whatever NleStore kept from earlier tests.
        NleStore.reset();
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The export manager is a singleton; releasing it keeps this test's callback and export
        // from reaching the next test.
        ExportManager.getInstance().release();
    }

    @Test
    public void movieIsWrittenToTheChosenPath() throws Exception {
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        ClipEditManager.getInstance().init(data, 1280, 720);
        // folder.newFile creates an empty file; the clip is built from its path with type 1.
        Clip clip = ClipEditManager.getInstance().getClipFactory().createClip(folder.newFile("beach.mp4").getPath(), 1);
        data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        // Synced once after adding and again after trimming, so the trim reaches the engine as
        // well.
        ClipEditManager.getInstance().syncToNle();
        // Frames 0..59 inclusive make 60 frames, the duration asserted after the export.
        clip.setTrimRange(new TimeRange(0, 59));
        ClipEditManager.getInstance().syncToNle();

        // The test never creates the Movies subfolder; the isFile check below requires the export
        // to produce the file there.
        File out = new File(folder.getRoot(), "Movies/holiday.mp4");
        ExportController.getInstance().setExportPath(out.getPath());
        ExportController.getInstance().setProjectId(ClipEditManager.getInstance().getTimelineRoot());
        VideoEncodePreference video = new VideoEncodePreference();
        video.setmWidth(1280);
        video.setmHeight(720);
        video.setmFrameRate(30);
        ExportController.getInstance().setEncodePreference(video, new AudioEncodePreference());
        ExportManager.getInstance().setCallback(new ExportCallBack() {
            @Override
            public void onSuccess(long endTime) {
                succeeded = true;
                done.countDown();
            }

            @Override
            public void onProgress(long curProgress) {
                lastProgress = curProgress;
            }

            @Override
            public void onStatusChange(int status) {
                done.countDown();
            }

            @Override
            public void onFail() {
                done.countDown();
            }
        });

        // startExport reports whether the export began; the 10 s await bounds the test if no
        // callback ever arrives.
        assertTrue(ExportManager.getInstance().startExport());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(succeeded);
        assertEquals(1000, lastProgress);
        assertTrue(out.isFile());
        assertEquals(60, ExportController.getInstance().getDuration());
    }

    @Test
    public void encodeSettingsKeepBitRateAndEnabledThroughParcel() {
        VideoEncodePreference video = new VideoEncodePreference();
        video.setmEnabled(true);
        video.mBitRate = 8000000;
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Rewinds before reading, because writing left the position at the end of the data.
        parcel.setDataPosition(0);
        VideoEncodePreference got = VideoEncodePreference.CREATOR.createFromParcel(parcel);
        assertTrue(got.ismEnabled());
        assertEquals(8000000, got.mBitRate);
        AudioEncodePreference audio = new AudioEncodePreference();
        audio.setmEnabled(true);
        audio.mBitRate = 128000;
        // The same parcel is reused: rewinding before writing overwrites it from the start, and a
        // second rewind reads the audio back.
        parcel.setDataPosition(0);
        audio.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AudioEncodePreference gotAudio = AudioEncodePreference.CREATOR.createFromParcel(parcel);
        assertTrue(gotAudio.ismEnabled());
        assertEquals(128000, gotAudio.mBitRate);
        // Returns the parcel to its pool.
        parcel.recycle();
    }
}
