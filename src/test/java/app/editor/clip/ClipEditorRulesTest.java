/*
 * Exercises editor rules on one 300-frame clip that is built fresh before each test. It checks a
 * split made through ClipEditManager and read back from the main track, and the clip-count gate
 * for free and VIP users. It also checks the order in which QueryDispatcher reports finished
 * thumbnail queries on the main looper, and the ranges SliderValue gives its type constants. The
 * VIP flag lives in the DownloadStateManager singleton, so it is cleared after every test.
 */
package app.editor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.cydalin.mid.SliderValue;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.media.MediaClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editor.timeline.listener.SplitEnabledListener;
import app.entitlement.DownloadStateManager;
import app.timeline.cache.FrameListener;
import app.timeline.cache.QueryDispatcher;

/** The editor's rules: a split at the cursor, the free clip-count limit, its thumbnail queries and its sliders' ranges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipEditorRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private NonLinearEditingDataSource data;
    private MediaClip clip;

    @Before
    public void setUp() throws Exception {
        // The app is initialised first; the data source and the clip below are built on top of it.
        EditorOpener.initApp();
        data = new NonLinearEditingDataSource();
        // 10 s: 300 frames
        clip = EditorOpener.clip(1, EditorOpener.media(folder, "beach.mp4", 10000), 0, 299);
        // Main level at position 0, so the clip's frames 0..299 sit at timeline frames 0..299.
        data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        EditorOpener.edit(data);
    }

    @After
    public void tearDown() {
        // The entitlement singleton outlives a test; clearing VIP here makes the next test start
        // as a free user.
        DownloadStateManager.getInstance().setVip(false);
    }

    @Test
    public void splitCutsTheClipAtTheCursorIntoTwoPieces() throws Exception {
        ClipEditManager manager = ClipEditManager.getInstance();
        // Split at frame 100 of trim 0..299: the first piece keeps 0..99, and the second starts at
        // 100 with 300 - 100 = 200 frames, as asserted below.
        assertTrue(manager.splitClip(clip, 100));
        // The main track is read only after the undo step is recorded, the data is refreshed and
        // EditorOpener.synced has returned.
        manager.pushUndoAction("split");
        manager.refreshAndSync();
        EditorOpener.synced(manager);
        List<Clip> clips = manager.getDataSource().getMainTrack().getClip();
        assertEquals(2, clips.size());
        assertEquals(99, clips.get(0).getTrimRange().getEnd());
        assertEquals(100, clips.get(1).getPosition());
        assertEquals(200, clips.get(1).getTrimLength());
    }

    @Test
    public void freeUsersCannotGoPastTheClipLimitButVipUsersCan() {
        List<Clip> many = new ArrayList<>();
        // i runs from 0 to maxClipCount inclusive, so the list holds maxClipCount + 1 clips, one
        // past the limit; with a limit of 3 it would hold 4.
        for (int i = 0; i <= SplitEnabledListener.maxClipCount; i++) {
            MediaClip c = new MediaClip(100 + i, clip.getPath());
            c.setType(1);
            many.add(c);
        }
        assertFalse(ClipEditManager.getInstance().canAddClips(many));
        // The refusal reaches the user as a toast.
        assertTrue(ShadowToast.shownToastCount() > 0);

        DownloadStateManager.getInstance().setVip(true);
        // The same over-limit list is accepted once VIP is on.
        assertTrue(ClipEditManager.getInstance().canAddClips(many));
    }

    @Test
    public void thumbnailQueriesAfterACancelOrDuringTheLastPollAreStillReported() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Drains anything already queued, so the runOneTask calls below step only this test's
        // tasks.
        looper.idle();
        QueryDispatcher dispatcher = new QueryDispatcher(Looper.getMainLooper());
        List<String> ready = new ArrayList<>();
        FrameListener listener = new FrameListener() {
            @Override
            public void onPathReady(String path) {
                ready.add(path);
            }
        };
        dispatcher.addListener(listener);
        // all of a clip's frames cached already: nothing left to decode
        dispatcher.requestQuery(1, 100, clip.getPath(), new ArrayList<>(), 1000000, -1);
        looper.runOneTask(); // the query runs
        // Query 1 has run but is cancelled before its result is delivered, so no entry for clip id
        // 1 appears in ready.
        dispatcher.cancelQuery();
        looper.idle();
        dispatcher.requestQuery(2, 100, clip.getPath(), new ArrayList<>(), 1000000, -1);
        looper.idle();
        dispatcher.requestQuery(3, 100, clip.getPath(), new ArrayList<>(), 1000000, -1);
        looper.runOneTask(); // its poll is queued
        dispatcher.requestQuery(4, 100, clip.getPath(), new ArrayList<>(), 1000000, -1); // asked for before that poll
        looper.idle();
        // ready is reported per path plus clip id
        assertEquals(Arrays.asList(clip.getPath() + 2, clip.getPath() + 3, clip.getPath() + 4), ready);
        // Unregistered so the listener does not outlive the test.
        dispatcher.removeListener(listener);
    }

    @Test
    public void slidersOfTheTypeConstantsGetTheirDefaultsAndRanges() {
        // The values are compared as doubles with delta 0, so each must match exactly.
        assertEquals(100, new SliderValue(SliderValue.scale).getDefaultValue(), 0);
        assertEquals(255, new SliderValue(SliderValue.opacity).getMaxValue(), 0);
        assertEquals(-60, new SliderValue(SliderValue.volume).getMinValue(), 0);
    }
}
