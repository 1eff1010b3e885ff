/*
 * Drives home's camera button from tap to editor. A Media provider is registered under the
 * media-store authority. It answers the camera's insert with row 7 and answers every query with
 * one row whose DATA column is a temporary file, whose duration and frame size are preset in the
 * metadata retriever shadow. recordAndAnswer starts home, taps the camera tile, checks that a
 * video-capture intent went out, delivers the given answer and returns the editor intent home then
 * starts. Each test checks what that intent leads to. ClickUtils.lastClickTime is static, so it is
 * zeroed before the tap and again after each test.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentTestSupport;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.editor.clip.ClipEditManager;
import app.util.ClickUtils;
import app.util.ProjectManager;

/** Home's camera button records a video; the recording comes back to home and opens as a new project. */
@RunWith(RobolectricTestRunner.class)
public class HomeCameraProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The media store the camera records into: one new video row whose file the camera writes. */
    static class Media extends ContentProvider {
        /**
         * Absolute path of the temporary recording. It is set before the provider is registered,
         * so every query reports it and the retriever metadata keyed by the same path applies.
         */
        String recording;

        @Override public boolean onCreate() { return true; }
        /**
         * Every insert gets back the given collection URI with 7 appended, the same URI the first
         * test hands back as the camera's answer data.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return Uri.withAppendedPath(uri, "7"); }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Only the DATA column exists, whatever columns are asked for, and there is always
            // exactly one row; selection and sort arguments are ignored.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {recording});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void leaveNoClickTime() {
        // A nonzero value left here would put the next test's first tap inside the fast-click
        // guard, and that tap would be dropped.
        ClickUtils.lastClickTime = 0;
    }

    @Test
    public void recordedVideoOpensAsANewProject() throws Exception {
        // Equals what Media.insert returns, so the answer names the row the camera was given.
        Uri recorded = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
        Intent editor = recordAndAnswer("VID_1.mp4", new Intent().setData(recorded));
        String id = editor.getStringExtra("extra_project_id");
        // The project is a folder named by its id under ProjectManager.projectDir, holding an
        // id.nledata file.
        assertTrue(new File(ProjectManager.projectDir, id + File.separator + id + ".nledata").isFile());
        // the editor opens on the recording
        Robolectric.buildActivity(HomeActivity.class, editor).setup();
        // Clips load asynchronously, so this idles until the main track holds exactly the one
        // recording.
        ContentTestSupport.idleUntil(() -> ClipEditManager.getInstance().getMainTrack().getClipCount() == 1);
        // The retriever reports a duration of 4000, and 4000 * 30 / 1000 gives the expected trim
        // length of 120.
        assertEquals(4000 * 30 / 1000, ClipEditManager.getInstance().getMainTrack().get(0).getTrimLength());
    }

    /** A camera app that answers without data: the recording is taken from the output the camera was given. */
    @Test
    public void recordingAnsweredWithoutDataOpensAsANewProject() throws Exception {
        // Adds no assertions beyond those in recordAndAnswer: passing means home still reaches the
        // editor when the answer carries no URI.
        recordAndAnswer("VID_2.mp4", new Intent());
    }

    /** Home's camera button, then the camera's answer; returns the editor that home starts. */
    private Intent recordAndAnswer(String recording, Intent answer) throws Exception {
        Application app = ContentTestSupport.initApp();
        // Camera and storage permissions let the tap go straight to the capture intent without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        Media media = new Media();
        media.recording = folder.newFile(recording).getPath();
        // Registered before home is built, so the camera button's insert and the later query both
        // reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Keyed by the same path the query returns: a duration of 4000 and a 1920 by 1080 frame.
        ShadowMediaMetadataRetriever.addMetadata(media.recording, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(media.recording, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(media.recording, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");

        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        // Drops activities started during setup, so the next read is the one the tap starts.
        shadowOf(home).clearNextStartedActivities();
        ClickUtils.lastClickTime = 0;
        home.findViewById(R.id.cv_camera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // Delivered against the captured camera intent so home matches it to its own request;
        // idling then runs the main-looper work that reads the row and creates the project.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // Consumes the started intent; the first test reads the project id from it.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }
}
