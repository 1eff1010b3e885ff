/*
 * Checks that a seventh overlapping overlay track is refused for a free user and accepted for a
 * VIP. A main clip plus six clips on levels 51 to 56 all share the range 0 to 99, so they overlap
 * in time. The same sticker is then offered to level 57 twice, once for each VIP state.
 */
package app.editor.clip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.entitlement.DownloadStateManager;

/** The track limit a new overlay track meets: six overlapping sticker/pip tracks stop a free user, not a VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipTrackLimitTest {
    @After
    public void tearDown() {
        // The VIP flag lives on a shared singleton, so it is put back to false here to keep the
        // VIP state of one test out of the next.
        DownloadStateManager.getInstance().setVip(false);
    }

    @Test
    public void aSeventhOverlappingStickerTrackIsBlockedForFreeUsersOnly() {
        EditorOpener.initApp();
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        data.addClip(clip(1, 1), new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        // Each level gets its own clip with the trim 0..99, the same as the main clip, so all six
        // tracks overlap at every point of the main clip.
        for (int level = 51; level <= 56; level++) {
            data.addClip(clip(level, 2), new ClipLayoutParam(level, 0, 0));
        }
        // The manager is initialised only after the data source holds all seven clips, so its
        // track count already includes the six overlay levels.
        ClipEditManager.getInstance().init(data, 1280, 720);
        MediaClip sticker = clip(60, 2);

        DownloadStateManager.getInstance().setVip(false);
        // For a free user the call returns true and a toast appears, so here true goes with the
        // refusal.
        assertTrue(ClipEditManager.getInstance().addClipToTrack(sticker, 57));
        assertTrue(ShadowToast.shownToastCount() > 0);

        DownloadStateManager.getInstance().setVip(true);
        // The same clip and level give false once VIP is on, so the limit applies only to free
        // users.
        assertFalse(ClipEditManager.getInstance().addClipToTrack(sticker, 57));
    }

    private static MediaClip clip(int mid, int type) {
        // The mid is used both as the clip id and in the file name, which keeps each clip's path
        // distinct.
        MediaClip clip = new MediaClip(mid, "/sdcard/" + mid + ".mp4");
        clip.setType(type);
        clip.setTrimRange(new TimeRange(0, 99));
        return clip;
    }
}
