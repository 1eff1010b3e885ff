/*
 * Sets up two 300-frame main-track clips at 30 fps, one after the other. A fade is applied between
 * clips 1 and 2 through TransitionClipHelper and read back from ClipEditManager by the first
 * clip's id. The frame rate is set before the clips are built, because the length rule turns
 * seconds into frames at that rate.
 */
package app.timeline.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;

/** A transition between two main-track clips and its length rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        EditorOpener.initApp();
        AppContext.getInstance().setFrameRate(30);
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        for (int id = 1; id <= 2; id++) {
            // 10 s: 300 frames
            MediaClip clip = EditorOpener.clip(id, EditorOpener.media(folder, "part" + id + ".mp4", 10000), 0, 299);
            // Clip 2 starts at frame 300, right where clip 1's range 0..299 ends, so the two clips
            // are adjacent.
            data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (id - 1) * 300L, 0));
        }
        EditorOpener.edit(data);
    }

    @Test
    public void transitionLengthIsHalfItsDurationInFrames() {
        int fps = AppContext.getInstance().getFrameRate();
        assertTrue(TransitionClipHelper.applyTransition("fade", 1, 2, 1.0f));
        ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(1, true);
        assertEquals("fade", transition.getSourcePath());
        // At 30 fps, 1 s gives 30 / 2 = 15, plus 0.5 is 15.5, and the int cast makes it 15 frames.
        assertEquals((int) (fps / 2.0f + 0.5f), transition.getRange());
    }

    @Test
    public void aLongTransitionIsCappedAtHalfTheShorterClip() {
        assertTrue(TransitionClipHelper.applyTransition("fade", 1, 2, 60f));
        // 60 s at 30 fps would give 1800 / 2 = 900 frames. That is capped at half of the shorter
        // 300-frame clip, which is 150.
        assertEquals(150, ClipEditManager.getInstance().getTransitionByClipId(1, true).getRange());
    }
}
