package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.movieeditor.pip.BottomPipDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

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

/** J14 from the editor: a picture-in-picture video picked from the PiP panel lands on an upper track; its blend mode is set from the toolbar and a motion from the motion panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipBlendEdit2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static HomeActivity openEditor(TemporaryFolder folder) throws Exception {
        Application app = EditorOpener.initApp();
        Project project = ProjectManager.getInstance().createProject("Trip", 1280, 720);
        for (int mid = 1; mid <= 2; mid++) {
            MediaClip clip = new MediaClip(mid, folder.newFile("beach" + mid + ".mp4").getPath());
            clip.setType(1);
            clip.setTrimRange(new TimeRange(0, 299));
            project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * 300L, 0));
        }
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void pipVideoGoesOnAnUpperTrackAndTakesABlendMode() throws Exception {
        HomeActivity editor = openEditor(folder);
        editor.onToolbarItem(editor.firstAdapter, 1006);
        editor.onToolbarItem(editor.secondAdapter, 2501);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG) instanceof BottomPipDialog);

        LiveEventBus.get("pip_from_album", Integer.class).post(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(1201, pick.getIntExtra("add_resource_from", 0));

        AddiMovieActivity picker = Robolectric.buildActivity(AddiMovieActivity.class, pick).setup().get();
        MediaResourceInfo video = new MediaResourceInfo();
        video.type = 2;
        video.path = folder.newFile("kite.mp4").getPath();
        video.duration = 2000;
        video.endUs = 2000;
        picker.selectedResources.add(video);
        picker.finishWithResult();
        shadowOf(Looper.getMainLooper()).idle();

        Clip pip = null;
        for (Track track : ClipEditManager.getInstance().getDataSource().getTracks()) {
            for (Clip c : track.getClip()) {
                if (video.path.equals(c.getPath())) pip = c;
            }
        }
        assertNotNull(pip);
        assertEquals(9, pip.getType());
        assertTrue(pip.getLevel() > NonLinearEditingDataSource.MAIN_LEVEL);

        editor.onClipSelected(pip, true);
        editor.onToolbarItem(editor.secondAdapter, 2505);
        shadowOf(Looper.getMainLooper()).idle();
        editor.onToolbarItem(editor.thirdAdapter, 3103);
        assertEquals(2, pip.getBlendMode());

        // 2508: the motion panel lists the bundled motions (assets resources/motions); the one tapped animates the clip
        editor.onToolbarItem(editor.secondAdapter, 2508);
        shadowOf(Looper.getMainLooper()).idle();
        MotionPanelFragment motions = (MotionPanelFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.tapRow(motions.recyclerView, 1);
        assertTrue(pip.getAnimation().endsWith("motions/motion_slide/slide_in/Data/slide_in.xml"));
    }
}
