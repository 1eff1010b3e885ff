/*
 * Saves a small template project with equal-length slots and opens the picker on it the way a
 * template preview does. Picks are fed straight to handleResourceSelected. openTemplate
 * initialises the app, marks the template guide as seen, and writes the project. It then waits
 * until the picker lists one templateClips entry per slot. Each pick is an empty temporary file
 * described only by its type and duration, so the slot rules here depend on those two fields.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ContentTestSupport;

import app.core.AppContext;
import app.media.picker.ClipAdapter;
import app.util.ClickUtils;
import app.util.ProjectManager;
import app.util2.PrefsUtils;

/**
 * Template mode of the picker: each pick fills the next empty slot; a video shorter than its slot
 * is refused; Go is enabled once every slot is filled, and a further pick is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddiMovieTemplateSlotsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leaveNoClickTime() {
        ClickUtils.lastClickTime = 0;
    }

    /**
     * In these tests type 1 is an image and type 2 a video; the duration is in ms.
     */
    private MediaResourceInfo media(int type, long duration) throws Exception {
        MediaResourceInfo info = new MediaResourceInfo();
        info.type = type;
        info.duration = duration;
        info.path = folder.newFile().getPath();
        return info;
    }

    @Test
    public void picksFillTheSlotsInOrderWithinTheirLength() throws Exception {
        AddiMovieActivity picker = openTemplate(2, 90).get();
        // The slot's length in ms, which a video has to cover.
        long slot = picker.templateClips.get(0).getTrimTime();

        // A video 1 ms shorter than the slot is refused: the call returns 0 and the slot stays
        // empty.
        assertEquals(0, picker.handleResourceSelected(0, media(2, slot - 1), 0)); // too short a video
        assertNull(picker.templateClips.get(0).getMediaResourceInfo());

        picker.handleResourceSelected(0, media(1, 5000), 0);
        // An image of any length is cut to the slot, so its end is set to the slot length.
        assertEquals(slot, picker.templateClips.get(0).getMediaResourceInfo().endUs);
        assertFalse(picker.btn_template_go.isEnabled());
        // A video 1000 ms longer than the slot fills the second slot, which enables Go.
        picker.handleResourceSelected(0, media(2, slot + 1000), 1);
        assertTrue(picker.btn_template_go.isEnabled());

        MediaResourceInfo extra = media(1, 5000);
        assertEquals(0, picker.handleResourceSelected(0, extra, 2)); // every slot is taken
        assertFalse(picker.templateClips.stream().anyMatch(c -> c.getMediaResourceInfo().path.equals(extra.path)));
    }

    /**
     * A template of the given slots, each the given frames long, saved the way templates are stored
     * (<dir>/<name>.project and .nledata) and opened in the picker until its slots are listed.
     */
    private ActivityController<AddiMovieActivity> openTemplate(int slots, long frames) throws Exception {
        ContentTestSupport.initApp();
        PrefsUtils.putBoolean("template_guide_v505_step1", true); // the first-visit guide was seen
        PrefsUtils.putBoolean("template_guide_v505_step2", true);
        File media = folder.newFile("slot.mp4");
        // The template's folder under projectDir is named by its project id and becomes the path
        // passed to the picker.
        Project template = ProjectManager.getInstance().createProject("Birthday", 1280, 720);
        NonLinearEditingDataSource data = template.getDataSource();
        for (int mid = 1; mid <= slots; mid++) {
            MediaClip clip = new MediaClip(mid, media.getPath());
            clip.setType(1);
            clip.setTrimRange(new TimeRange(0, frames - 1));
            // Slot n starts at (n - 1) × frames, so two 90-frame slots sit at 0 and 90, back to
            // back.
            data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * frames, 0));
        }
        String dir = new File(ProjectManager.projectDir, template.getProjectId()).getPath();
        ProjectUtil.saveProjectAndDataSource(dir, template, true);

        ClickUtils.lastClickTime = 0;
        android.app.Activity preview = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // startForTemplate returns true once it has started the picker from the plain activity;
        // that started intent is then used to build the picker.
        assertTrue(AddiMovieActivity.startForTemplate(preview, dir, "101", "Birthday", 0));
        ActivityController<AddiMovieActivity> controller =
                Robolectric.buildActivity(AddiMovieActivity.class, shadowOf(preview).getNextStartedActivity()).setup();
        // The slots are loaded after setup, so the wait ends only once every slot is listed.
        ContentTestSupport.idleUntil(() -> controller.get().templateClips.size() == slots);
        return controller;
    }

    private static ClipAdapter.ClipViewHolder slotRow(AddiMovieActivity picker) {
        // Measuring and laying out the strip creates its rows, so the first slot's view holder can
        // be found.
        picker.rv_bottom_select.measure(0, 0);
        picker.rv_bottom_select.layout(0, 0, 1080, 300);
        return (ClipAdapter.ClipViewHolder) picker.rv_bottom_select.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void aSlotOfSevenTenthsOfASecondIsLabelledSo() throws Exception {
        // Seven tenths of the time base is a 0.7 s slot; its trim time is 700 ms, and the row
        // label shows it to one decimal.
        AddiMovieActivity picker = openTemplate(1, AppContext.getInstance().getTimeBase() * 7 / 10).get();
        assertEquals(700, picker.templateClips.get(0).getTrimTime());
        assertEquals("0.7s", slotRow(picker).durationText.getText().toString());
    }

    @Test
    public void goingToTheBackgroundWithAFilledSlotOpenClosesItsDialog() throws Exception {
        // A slot three time bases long, that is 3 s.
        ActivityController<AddiMovieActivity> controller = openTemplate(1, AppContext.getInstance().getTimeBase() * 3);
        AddiMovieActivity picker = controller.get();
        picker.handleResourceSelected(0, media(1, 5000), 0); // an image fills the slot
        slotRow(picker).itemView.performClick(); // a tap on the filled slot opens its edit dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.replaceImageDialog.isAdded());

        controller.pause().stop().saveInstanceState(new Bundle()); // the user leaves the app
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.replaceImageDialog.isAdded());
    }
}
