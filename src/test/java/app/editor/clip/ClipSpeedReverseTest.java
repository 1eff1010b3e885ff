/*
 * Robolectric tests of clip speed, reverse, volume and fade in the editor. The first test drives
 * ClipEditManager directly on a 300-frame clip, placing a file where the reverse cache is looked
 * up so that applyReverse swaps it in without reversing anything; it then sets 2x speed and reads
 * it back after the engine sync. The second test opens HomeActivity, taps a clip and then each
 * clip toolbar entry, checking the panels' initial values and the fade frame counts the seek bars
 * set. It also checks that reverse replaces the clip's path with one under the reverse directory.
 */
package app.editor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.clip.fade.ClipFadeBottomDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.clip.speed.ClipSpeedBottomDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.clip.volume.ClipVolumeBottomDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import app.config.StorageDirs;
import app.edit.clip.fade.ClipFadeUtils;
import app.edit.clip.speed.ClipSpeedUtils;
import app.util2.Md5Utils;
import app.editor.reverse.ReverseClipDialog;

/** A clip's speed change and its reverse, as the clip panel asks the edit manager, and the clip panels opened from the editor's toolbar. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, whose timeline shows the clip tapped
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class ClipSpeedReverseTest {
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
        // The name joins getStringMd5 of the clip's path with a fixed suffix. The file must be
        // created here, empty, so that applyReverse finds it ready.
        File reversed = new File(StorageDirs.reverseDir(), Md5Utils.getStringMd5(clip.getPath()) + "_0_100000_end.mp4");
        reversed.getParentFile().mkdirs();
        assertTrue(reversed.createNewFile());
        assertTrue(manager.applyReverse(clip));
        Clip main = manager.getDataSource().getMainTrack().getClip().get(0);
        // After the reverse, the main track's clip points at the cached file.
        assertEquals(reversed.getAbsolutePath(), main.getPath());
        // the speed panel's call: Rational takes the denominator first, so 2x is (10, 20)
        assertTrue(ClipSpeedUtils.setSpeed(main, 2f));
        // changeClipSpeed is expected to return false here, and the speed itself is checked only
        // after the sync below.
        assertFalse(manager.changeClipSpeed(main.getMid(), new Rational(10, 20)));
        // once the engine sync has run, the engine's speed read back onto the clip is 2x
        EditorOpener.synced(manager);
        manager.checkBridgeClipStatus(main.getMid());
        // The comparison is exact: 2f must be read back with zero tolerance.
        assertEquals(2f, ClipSpeedUtils.getSpeedRatio(main), 0f);
    }

    @Test
    public void speedVolumeFadeAndReverseOpenFromTheClipToolbar() throws Exception {
        // the camera's clip is 1280x720
        String media = new File(folder.getRoot(), "beach.mp4").getPath();
        // Registers a video size for beach.mp4 with Robolectric's retriever shadow, which has no
        // real media to read.
        ShadowMediaMetadataRetriever.addMetadata(media, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(media, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        HomeActivity editor = EditorOpener.open(folder, 1);
        EditorOpener.tapClip(editor, 1);
        // EditorOpener.tap selects items by id, first in the first bottom navigation list and then
        // in the second.
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1001);

        EditorOpener.tap(editor.rvSecondBottomNavigation, 2007);
        // Each panel is found by HomeActivity.BOTTOM_TAG, so it is closed with dismissNow before
        // the next one opens under the same tag.
        ClipSpeedBottomDialog speed = (ClipSpeedBottomDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        assertEquals("1.0", speed.tvCurrentSpeed.getText().toString());
        speed.dismissNow();
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2004);
        ClipVolumeBottomDialog volume = (ClipVolumeBottomDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        assertEquals("100", volume.tvVolume.getText().toString());
        volume.dismissNow();
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2006);
        ClipFadeBottomDialog fade = (ClipFadeBottomDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        assertEquals("5.0s", fade.tvMaxFadeInValue.getText().toString()); // the tapped clip's length
        // each bar sets its own fade: 2.5 s in, 1 s out, at 30 frames a second
        EditorOpener.slide(fade.seekBarFadeIn, 25000);
        EditorOpener.slide(fade.seekBarFadeOut, 10000);
        Clip tapped = ClipEditManager.getInstance().getDataSource().getClipBy(1);
        // 2.5 s × 30 gives 75 frames in, and 1 s × 30 gives 30 frames out.
        assertEquals(75, ClipFadeUtils.getFadeIn(tapped));
        assertEquals(30, ClipFadeUtils.getFadeOut(tapped));
        fade.dismissNow();

        EditorOpener.tap(editor.rvSecondBottomNavigation, 2008);
        ReverseClipDialog reverse = (ReverseClipDialog) ShadowDialog.getLatestDialog();
        // The reverse dialog stays up until the work is done, and waitFor keeps polling until it
        // is no longer showing before the path is read.
        EditorOpener.waitFor(() -> !reverse.isShowing());
        // the reversed file takes the clip's place
        String path = ((MediaClip) ClipEditManager.getInstance().getDataSource().getMainTrack().getClip().get(0)).getPath();
        // The path is the assertion's message, so a failure shows where it pointed.
        assertTrue(path, path.startsWith(StorageDirs.reverseDir()));
    }
}
