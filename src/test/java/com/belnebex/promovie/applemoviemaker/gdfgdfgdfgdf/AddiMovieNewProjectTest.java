/*
 * Presses home's create button, drives the media picker through EditorOpener and checks how the
 * editor is launched. Two picked items must make a project whose data file exists and whose media
 * the importer holds. A long press on a picker item must show its preview without selecting it.
 * ClickUtils.lastClickTime is static, so it is zeroed before clicks and after each test.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import static org.junit.Assert.assertEquals;
import static server.ContentTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentTestSupport;

import app.media.audio.ResourceManager;
import app.util.ClickUtils;
import app.util.ProjectManager;

/** Home's "create" opens the picker; a picked video and photo make a new project that opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class AddiMovieNewProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leaveNoClickTime() {
        // Static state: zeroing it keeps this test's click time out of the next test.
        ClickUtils.lastClickTime = 0;
    }


    @Test
    public void pickedVideoAndPhotoBecomeANewProjectInTheEditor() throws Exception {
        Application app = ContentTestSupport.initApp();
        // Storage permissions for the picker's media, plus the two launcher shortcut permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        // Drops activities started while home was set up, so the next started activity is the one
        // the create click launches.
        shadowOf(home).clearNextStartedActivities();
        ClickUtils.lastClickTime = 0;
        home.findViewById(R.id.homepage_create).performClick();
        AddiMovieActivity picker = EditorOpener.pick(shadowOf(home).getNextStartedActivity(), folder);
        assertEquals(2, picker.selectedResources.size());
        // The picker finishes itself after handing off; waiting for that ensures the editor intent
        // has already been started.
        idleUntil(picker::isFinishing);

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        // The project id names both a folder under projectDir and the .nledata file inside it: id
        // "p" gives projectDir/p/p.nledata.
        String id = editor.getStringExtra("extra_project_id");
        assertTrue(new File(ProjectManager.projectDir, id + File.separator + id + ".nledata").isFile());
        // One importer entry for each picked item: the video and the photo.
        assertEquals(2, ResourceManager.obtainImporter().getMediaList().size()); // the editor imports these
    }

    /** A long press on the picker's video previews it, and only that: lifting the finger does not pick the video too. */
    @Test
    public void longPressOnAnItemPreviewsItWithoutPickingIt() throws Exception {
        Application app = ContentTestSupport.initApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        ClickUtils.lastClickTime = 0;
        home.findViewById(R.id.homepage_create).performClick();
        AddiMovieActivity picker = EditorOpener.picker(shadowOf(home).getNextStartedActivity(), folder);
        View video = EditorOpener.firstItem(picker, 0);
        ClickUtils.lastClickTime = 0;
        // Down at event time 0 and up at 1000 ms on the same point, with the looper advanced one
        // second in between, so the view sees a long press rather than a tap.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held past the long-press time
        video.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        PreviewResourceDialog preview = ((ShowResourceFragment) picker.fragments.get(0)).previewDialog;
        assertEquals(View.VISIBLE, preview.textureView.getVisibility());
        // The long press opened the preview, and the following up event did not select the item.
        assertEquals(0, picker.selectedResources.size());
    }
}
