/*
 * Shares a photo to home, follows the editor intent home starts, and runs a transform edit
 * sequence on the single clip through EditorOpener helpers. The clip is identified by its mid,
 * which stays the lookup key across edits, undo, saving and a fresh HomeActivity built from the
 * saved project id. The class runs under native graphics mode and a fixed screen qualifier.
 * Teardown idles the main looper so no posted click work is left pending.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import com.cydalin.mid.media.MediaClip;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.editor.clip.ClipEditManager;
import server.ContentTestSupport;

/** From the editor screen: a clip imported into a new project and tapped is mirrored and flipped with the transform items, undo takes the flip back, and the mirror is kept when the project is saved on Back and opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipTransformTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappedClipIsMirroredAndFlippedUndoTakesTheFlipBackAndTheMirrorIsKeptOnReopen() throws Exception {
        // a photo shared to the app opens in the editor as a new project
        Application app = EditorOpener.initApp();
        // Storage lets home read the shared file, and the shortcut permissions keep home's first
        // start from requesting them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(folder.newFile("sun.jpg")));
        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class, share).setup().get();
        // Peeking leaves the intent in place, so the next line still gets it.
        ContentTestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null); // the media are read on the io thread
        HomeActivity editor = EditorOpener.open(shadowOf(home).getNextStartedActivity());
        ClipEditManager manager = ClipEditManager.getInstance();
        EditorOpener.waitFor(() -> manager.getMainTrack().getClipCount() == 1);
        // The mid is the key used to find the same clip again after each edit, the undo and the
        // reopen.
        int mid = manager.getMainTrack().get(0).getMid();
        // The clip is selected first so the toolbar acts on it. Then 1001, 2005 and 3003 are
        // tapped in the first, second and third rows in that order.
        EditorOpener.tapClip(editor, mid);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1001);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2005);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 3003);
        EditorOpener.synced(manager); // each edit goes to the engine before the next
        // Tapped only after the previous edit reached the engine; both mirror and flip are then
        // expected on.
        EditorOpener.tap(editor.rvThirdBottomNavigation, 3004);
        MediaClip clip = (MediaClip) manager.getDataSource().getClipBy(mid);
        assertTrue(clip.getMirrorEnable() && clip.getFlipUpEnable());

        // Undo runs until the given condition holds, namely that the flip is off; the earlier
        // mirror must survive it.
        EditorOpener.undo(editor, () -> !((MediaClip) manager.getDataSource().getClipBy(mid)).getFlipUpEnable());
        assertTrue(((MediaClip) manager.getDataSource().getClipBy(mid)).getMirrorEnable());

        // Back saves the project; opened again, the clip is still mirrored and not flipped
        EditorOpener.backAndSave(editor);
        // A new HomeActivity opened by project id reads the saved data, so the check covers what
        // Back wrote rather than the in-memory state.
        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("extra_project_id", editor.project.getProjectId())).setup().get();
        MediaClip kept = (MediaClip) reopened.project.getDataSource().getClipBy(mid);
        assertTrue(kept.getMirrorEnable() && !kept.getFlipUpEnable());
    }

    @After
    public void rearmClicks() {
        // the undo button's debounced click listener re-arms itself with a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }
}
