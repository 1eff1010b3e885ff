/*
 * Exports a one-clip timeline through NativeExportClip and checks what its callbacks report. setUp
 * resets NleStore, builds the exporter, initialises its encoder and installs a callback that
 * writes success, last progress and status into volatile fields. The callback counts down a
 * one-shot latch on success, status change or failure, and tearDown releases the exporter. Each
 * test sets the project and the output path before startExport and then waits on the latch,
 * because the export ends on another thread.
 */
package com.cydalin.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.ExportCallBack;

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

import app.core.AppContext;

/** Export of a timeline through NativeExportClip, the class ExportController drives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A count of one: the first of success, status change or failure releases the waiting test,
     * and later countdowns do nothing.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Written from the export thread and read after await, hence volatile; -1 means no progress
     * was reported.
     */
    private volatile long lastProgress = -1;
    private volatile boolean succeeded;
    private volatile int status = -1;
    private NativeExportClip export;

    @Before
    public void setUp() {
        NleStore.reset();
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        export = new NativeExportClip();
        export.initMediaEncode();
        export.setCallBack(new ExportCallBack() {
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
            public void onStatusChange(int s) {
                status = s;
                done.countDown();
            }

            @Override
            public void onFail() {
                done.countDown();
            }
        });
    }

    @After
    public void tearDown() {
        export.release();
    }

    /**
     * Builds a 1280x720 project at 30 frames per second with one clip at position 0, trimmed to
     * frames 0 through frames - 1, and returns the native handle that setExportProject takes; 90
     * frames gives a trim of 0..89, 3 s.
     */
    private long timeline(long frames) throws Exception {
        NativeClipComposite timeline = NativeClipFactory.createProject(1280, 720, 30);
        NativeMediaClip clip = NativeClipFactory.createNativeMediaClip(folder.newFile("clip.mp4").getPath());
        clip.setTrimRange(new TimeRange(0, frames - 1));
        clip.setPosition(0);
        timeline.addClip(clip);
        return timeline.getNativeRef();
    }

    @Test
    public void exportWritesTheMovieAndReportsProgressToTheEnd() throws Exception {
        // The movies subfolder does not exist yet; a non-empty file afterwards shows the export
        // created the whole path.
        File out = new File(folder.getRoot(), "movies/holiday.mp4");
        export.setExportProject(timeline(90));
        export.setExportPath(out.getPath());

        assertTrue(export.startExport());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(succeeded);
        // Progress ends at 1000 when the export completes.
        assertEquals(1000, lastProgress);
        assertTrue(out.length() > 0);
    }

    @Test
    public void cancelDuringExportStopsAndLeavesNoFile() throws Exception {
        File out = new File(folder.getRoot(), "cancelled.mp4");
        // A million frames keep the export running long enough for the pause and the cancel to
        // reach it before it ends.
        export.setExportProject(timeline(1_000_000));
        export.setExportPath(out.getPath());

        assertTrue(export.startExport());
        export.pauseExport();
        export.cancelExport();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(succeeded);
        // Cancelling reports through onStatusChange with status 1, not through onSuccess, and
        // leaves no partial output behind.
        assertEquals(1, status);
        assertFalse(out.exists());
    }
}
