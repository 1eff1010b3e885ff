package app.timeline.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.util2.ColorUtils;

/** J13: a transition between two main-track clips and its length rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContext.getInstance().setFrameRate(30);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        for (int id = 1; id <= 2; id++) {
            MediaClip clip = new MediaClip(id, folder.newFile("part" + id + ".mp4").getPath());
            clip.setType(1);
            clip.setTrimRange(new TimeRange(0, 299));
            data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (id - 1) * 300L, 0));
        }
        ClipEditManager.getInstance().init(data, 1280, 720);
        ClipEditManager.getInstance().refreshAndSync();
    }

    @Test
    public void transitionLengthIsHalfItsDurationInFrames() {
        int fps = AppContext.getInstance().getFrameRate();
        assertTrue(TransitionClipHelper.applyTransition("fade", 1, 2, 1.0f));
        ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(1, true);
        assertEquals("fade", transition.getSourcePath());
        assertEquals((int) (fps / 2.0f + 0.5f), transition.getRange());
    }

    @Test
    public void aLongTransitionIsCappedAtHalfTheShorterClip() {
        assertTrue(TransitionClipHelper.applyTransition("fade", 1, 2, 60f));
        assertEquals(150, ClipEditManager.getInstance().getTransitionByClipId(1, true).getRange());
    }
}
