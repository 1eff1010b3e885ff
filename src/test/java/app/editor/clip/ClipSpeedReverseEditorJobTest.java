package app.editor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.media.MediaClip;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.config.StorageDirs;
import app.edit.clip.speed.ClipSpeedUtils;

/** J8: a clip's speed change and its reverse, as the clip panel asks the edit manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipSpeedReverseEditorJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaClip clip;

    @Before
    public void setUp() throws Exception {
        EditorOpener.initApp();
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        // 10 s: 300 frames
        clip = EditorOpener.clip(1, EditorOpener.media(folder, "walk.mp4", 10000), 0, 299);
        data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        EditorOpener.edit(data);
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
        // the speed panel's call: Rational takes the denominator first, so 2x is (10, 20)
        assertTrue(ClipSpeedUtils.setSpeed(main, 2f));
        assertFalse(manager.changeClipSpeed(main.getMid(), new Rational(10, 20)));
        // once the engine sync has run, the engine's speed read back onto the clip is 2x
        EditorOpener.synced(manager);
        manager.checkBridgeClipStatus(main.getMid());
        assertEquals(2f, ClipSpeedUtils.getSpeedRatio(main), 0f);
    }
}
