/*
 * Runs under Robolectric and checks a round trip through ProjectUtil: a created project gets one
 * media clip, is saved into a folder named by its id, and is then read back by id with its name,
 * clip path, trim end, volume and duration intact. Two shorter cases expect saving into a folder
 * that was never created to throw IOException, and a lookup of an unknown id in an empty folder to
 * give null. Each test needs AppContext initialised with the application first.
 */
package com.cydalin.mid.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.core.AppContext;

/** A project saved as .project and .nledata files and read back by id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineProjectSaveReloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs before every test, so each ProjectUtil call already finds AppContext bound to the
        // Robolectric application.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedProjectReloadsWithItsClips() throws Exception {
        File root = folder.newFolder("projects");
        File media = folder.newFile("beach.jpg");
        // The media file only needs to exist with some content; its three bytes are never read
        // back by the test.
        Files.write(media.toPath(), new byte[]{1, 2, 3});

        Project project = ProjectUtil.createProject(root.getPath(), "Holiday", 1280, 720, 0);
        NonLinearEditingDataSource data = project.getDataSource();
        MediaClip clip = new MediaClip(7, media.getPath());
        clip.setType(7);
        clip.setTrimRange(new TimeRange(0, 149));
        clip.setVolume(0.5);
        // Placed at index 0 of the main level, so it is the only clip the reloaded data source can
        // return for id 7.
        data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        File dir = new File(root, project.getProjectId());
        // The directory passed here is the root joined with the project id, which is where the
        // reload later looks.
        ProjectUtil.saveProjectAndDataSource(dir.getPath(), project, true);

        assertTrue(new File(dir, project.getProjectId() + ".project").isFile());
        assertTrue(new File(dir, project.getProjectId() + ".nledata").isFile());

        // The third argument is the path of a real file made just for the reload.
        Project reloaded = ProjectUtil.getProjectById(root.getPath(), project.getProjectId(), folder.newFile("placeholder.png").getPath());
        assertNotNull(reloaded);
        assertEquals("Holiday", reloaded.getName());
        Clip loaded = reloaded.getDataSource().getClipBy(7);
        assertEquals(media.getPath(), loaded.getPath());
        assertEquals(149, loaded.getTrimRange().getEnd());
        assertEquals(0.5, ((MediaClip) loaded).getVolume(), 0);
        // The duration is expected to count the trim range inclusively: start 0 and end 149 give
        // 150.
        assertEquals(150, reloaded.getDuration());
    }

    @Test
    public void failedPropertiesWriteIsNotShownAsSaved() throws Exception {
        Project project = ProjectUtil.createProject(folder.newFolder("projects").getPath(), "Holiday", 1280, 720, 0);
        // This folder is never created, so the properties write has nowhere to go.
        File gone = new File(folder.getRoot(), "gone");
        assertThrows(IOException.class, () -> ProjectUtil.saveProject(gone.getPath(), project));
    }

    @Test
    public void missingProjectFileGivesNoProject() throws Exception {
        // An id with no project file must give null rather than throw, even with null as the third
        // argument.
        assertNull(ProjectUtil.getProjectById(folder.newFolder("empty").getPath(), "nope", null));
    }
}
