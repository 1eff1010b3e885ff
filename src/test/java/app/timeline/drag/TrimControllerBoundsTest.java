/*
 * Builds two adjacent main-track clips from one 5000 ms media file and drives TrimController
 * directly. It checks the trim limits and that the following clip moves with the trimmed one. The
 * three onClipTrim calls build on one another, so each starts from the state the previous one
 * left.
 */
package app.timeline.drag;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.editor.clip.ClipDataSource;

/** Trim bounds of a main-track clip dragged on the timeline: source start 0, source end, 3 frames at least; the next clip follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrimControllerBoundsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trimStopsAtTheSourceEdgesAndAtThreeFrames() throws Exception {
        EditorOpener.initApp();
        File media = EditorOpener.media(folder, "walk.mp4", 5000);
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        MediaClip first = EditorOpener.clip(1, media, 50, 99);
        MediaClip second = EditorOpener.clip(2, media, 0, 49);
        data.addClip(first, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        data.addClip(second, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 50, 0));
        EditorOpener.edit(data);
        ClipDataSource timeline = new ClipDataSource(data);
        // Clip 1 is selected first; it is the clip whose trim range the assertions read.
        timeline.setSelectedClipId(1);
        TrimController trim = new TrimController(timeline);

        // Pulling the start edge 80 frames left from 50 would reach -30, so it stops at source
        // start 0. Clip 1 becomes frames 0..99 and the second clip is pushed from 50 to 100.
        trim.onClipTrim(0, 0, -80);
        assertEquals(new TimeRange(0, 99), first.getTrimRange());
        assertEquals(100, second.getPosition());
        // Pushing the end edge 100 frames right would reach 199, but it stops at 149, the source
        // end here. Clip 1 is then 150 frames long and the second clip follows to 150.
        trim.onClipTrim(0, 1, 100);
        assertEquals(new TimeRange(0, 149), first.getTrimRange());
        assertEquals(150, second.getPosition());
        // Pulling the end far left stops at the 3-frame minimum, and the second clip moves up to
        // position 3.
        trim.onClipTrim(0, 1, -1000);
        assertEquals(3, first.getTrimLength());
        assertEquals(3, second.getPosition());
    }
}
