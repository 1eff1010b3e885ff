/*
 * Builds a two-clip project on disk, opens the editor on it, and follows a picture-in-picture
 * video from the PiP panel's picker to the timeline. The new clip is found by its path in the
 * ClipEditManager data source and checked for its type and level. With it selected, the toolbars
 * set its blend mode and the motion panel sets its animation, both read back from the same Clip
 * object.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.promovie.applemoviemaker.movieeditor.pip.BottomPipDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.pip.ShowPipOtherFragment;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.editor.clip.ClipEditManager;
import app.motion.panel.MotionPanelFragment;
import app.util.ProjectManager;

/** From the editor: a picture-in-picture video picked from the PiP panel lands on an upper track; its blend mode is set from the toolbar and a motion from the motion panel. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, which shows the overlay's track
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class PipBlendTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Saves the project with ProjectUtil before starting the activity, so the editor opens it by
     * the id in the intent.
     */
    static HomeActivity openEditor(TemporaryFolder folder) throws Exception {
        Application app = EditorOpener.initApp();
        Project project = ProjectManager.getInstance().createProject("Trip", 1280, 720);
        // Clip 1 starts at 0 and clip 2 at 300 on the main level; each is trimmed to 0..299, so
        // they sit back to back.
        for (int mid = 1; mid <= 2; mid++) {
            MediaClip clip = new MediaClip(mid, folder.newFile("beach" + mid + ".mp4").getPath());
            clip.setType(1);
            clip.setTrimRange(new TimeRange(0, 299));
            project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * 300L, 0));
        }
        // Saved under projectDir in a directory named by the project id that the intent carries.
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void pipVideoGoesOnAnUpperTrackAndTakesABlendMode() throws Exception {
        HomeActivity editor = openEditor(folder);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1006);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2501);
        // The PiP panel is the bottom dialog registered under HomeActivity.BOTTOM_TAG.
        BottomPipDialog panel = (BottomPipDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);

        // the album cell heading the panel's colour page opens the picker on the device's videos
        RecyclerView colours = ((ShowPipOtherFragment) panel.fragments.get(2)).rv_resource_color;
        EditorOpener.itemAt(colours, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The picker is started, not shown; its intent carries the add_resource_from value 1201.
        assertEquals(1201, pick.getIntExtra("add_resource_from", 0));
        // EditorOpener.pick answers the picker with a file from the folder; the first selected
        // resource's path identifies the new clip.
        String video = EditorOpener.pick(pick, folder).selectedResources.get(0).path;
        // Lets the picked result be handled on the main looper before the tracks are searched.
        shadowOf(Looper.getMainLooper()).idle();

        Clip pip = null;
        // Every track is searched because the overlay's track is not fixed; the last clip with the
        // video's path wins.
        for (Track track : ClipEditManager.getInstance().getDataSource().getTracks()) {
            for (Clip c : track.getClip()) {
                if (video.equals(c.getPath())) pip = c;
            }
        }
        assertNotNull(pip);
        assertEquals(9, pip.getType());
        assertTrue(pip.getLevel() > NonLinearEditingDataSource.MAIN_LEVEL);

        EditorOpener.tapClip(editor, pip.getMid());
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1006); // its items, for the selected overlay
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2505);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 3103);
        // Item 3103 leaves blend mode 2 on the same Clip object the test holds.
        assertEquals(2, pip.getBlendMode());

        // 2508: the motion panel lists the bundled motions (assets resources/motions); the one tapped animates the clip
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2508);
        MotionPanelFragment motions = (MotionPanelFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.itemAt(motions.recyclerView, 1).performClick();
        // Item 1 of the list is the slide-in motion; the clip's animation path ends in that
        // bundled asset.
        assertTrue(pip.getAnimation().endsWith("motions/motion_slide/slide_in/Data/slide_in.xml"));
    }
}
