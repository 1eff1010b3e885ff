package app.editor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.base.AppContextProvider;
import app.config.StorageDirs;
import app.core.AppContext;
import app.util2.ColorUtils;

/** J8: a clip's speed change and its reverse, as the clip panel asks the edit manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipSpeedReverseEditorJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaClip clip;

    @Before
    public void setUp() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        File media = folder.newFile("walk.mp4");
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        clip = new MediaClip(1, media.getPath());
        clip.setType(1);
        clip.setTrimRange(new TimeRange(0, 299));
        data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        ClipEditManager.getInstance().init(data, 1280, 720);
        ClipEditManager.getInstance().refreshAndSync();
    }

    @Test
    public void speedChangesOnceAndReverseUsesTheCachedReversedFile() throws Exception {
        ClipEditManager manager = ClipEditManager.getInstance();
        File reversed = new File(StorageDirs.reverseDir(), "walk.mp4_0_100000_r.mp4");
        reversed.getParentFile().mkdirs();
        assertTrue(reversed.createNewFile());
        assertTrue(manager.applyReverse(clip));
        Clip main = manager.getDataSource().getMainTrack().getClip().get(0);
        assertEquals(reversed.getAbsolutePath(), main.getPath());
        assertTrue(manager.changeClipSpeed(main.getMid(), new Rational(2, 1)));
        assertFalse(manager.changeClipSpeed(main.getMid(), new Rational(2, 1)));

    }
}
