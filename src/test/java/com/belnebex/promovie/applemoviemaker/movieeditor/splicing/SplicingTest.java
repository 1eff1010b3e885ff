/*
 * Drives the collage flow end to end under Robolectric. A tap on the home screen's splicing button
 * starts the picker, whose intent and the temporary folder go to EditorOpener.pick, and next()
 * waits for the picker to start SplicingEditActivity. The editor is then built from that intent
 * and used step by step: the transition panel opened from the seam, the first clip's trim dialog,
 * and the export confirm dialog. Each dialog's dismissal is checked by looking up its fragment
 * tag, and the shared ClipEditManager singleton is read after each step to check the main track.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.splicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.download.task.ResourceDownloadManager;
import app.editor.clip.ClipEditManager;
import app.export.ExportConfirmDialog;

/** Home's collage button opens the picker; clips picked for a collage are spliced on the splice screen (a transition panel opens from the marker between them, on the collage's default fade; a selected video clip's trim dialog confirms), whose export starts the export screen with from=4. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplicingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls for an activity started from another thread: up to 100 rounds of a 20 ms sleep and a
     * main-looper drain, so about 2 s at most, returning null if nothing started; the sleep gives
     * background work time to post before the drain runs it.
     */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void pickedClipsAreSplicedAndExported() throws Exception {
        ResourceDownloadManager.instance = null; // the resource stores of this test's files, where the bundled transitions install
        // Both storage permissions are granted on the application EditorOpener.initApp returns,
        // before the home screen is built, so screens that check them go on without a prompt.
        shadowOf(EditorOpener.initApp()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        // Drops whatever the home screen started during its own setup, so the next
        // getNextStartedActivity returns the intent from the splicing tap.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.homepage_splicing).performClick();
        AddiMovieActivity picker = EditorOpener.pick(shadowOf(home).getNextStartedActivity(), folder);
        // The picker starts the splice screen asynchronously, so next() polls instead of reading
        // the queue once.
        Intent splice = next(picker);
        assertEquals(SplicingEditActivity.class.getName(), splice.getComponent().getClassName());

        SplicingEditActivity editor = Robolectric.buildActivity(SplicingEditActivity.class, splice).setup().get();
        // Draining the looper after setup runs the editor's posted loading, so the main track
        // holds both picked clips before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ClipEditManager.getInstance().getMainTrack().getClipCount());
        // the list: clip, transition, clip; a 3 s clip is labelled by its length in seconds
        assertEquals("3.0s", ((TextView) EditorOpener.itemAt(editor.mClipRecyclerView, 0).findViewById(R.id.tv_duration)).getText().toString());
        // Position 1 is the transition item between the two clips, and its icon opens the bottom
        // transition panel.
        EditorOpener.itemAt(editor.mClipRecyclerView, 1).findViewById(R.id.im_splicing_tans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the seam has the collage's default, the installed fade (the panel's first transition): the panel shows it picked
        EditorOpener.waitFor(() -> editor.bottomDialog.getAdapterSelection() > 0);
        assertEquals(1, editor.bottomDialog.getAdapterSelection());
        editor.bottomDialog.completeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup for the tag proves the complete button dismissed the panel.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("BottomDialog"));
        // a tap on the selected video clip opens its trim dialog; OK without a change keeps the clip's 3 s (90 frames), all of them
        EditorOpener.itemAt(editor.mClipRecyclerView, 0).findViewById(R.id.iv_video_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.trimVideoDialog.getView().findViewById(R.id.iv_preview_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("dialog_video"));
        // Ranges end inclusively, so frames 0 to 89 are the clip's 90 frames: an end of 89 in both
        // the content and the trim range means confirming cut nothing.
        assertEquals(89, ClipEditManager.getInstance().getMainTrack().getClip().get(0).getContentRange().getEnd());
        assertEquals(89, ClipEditManager.getInstance().getMainTrack().getClip().get(0).getTrimRange().getEnd());

        editor.findViewById(R.id.btn_splicing_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The export button first shows this confirm dialog; its continue button is what starts
        // the export screen.
        ExportConfirmDialog confirm = (ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        confirm.continueButton.performClick();
        Intent export = next(editor);
        assertNotNull(export);
        assertEquals(4, export.getIntExtra("from", 0));
        // The export screen is handed the project's own export path, so the file it writes is the
        // one the project names.
        assertEquals(editor.project.getExportVideoPath(), export.getStringExtra("file_path"));
    }
}
