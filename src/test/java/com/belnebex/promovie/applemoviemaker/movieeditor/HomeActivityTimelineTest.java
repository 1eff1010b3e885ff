package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.editor.clip.ClipEditManager;
import butterknife.internal.DebouncingOnClickListener;

/** J7 from the editor screen: a clip deleted or split with the toolbar is put back by the undo button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTimelineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletedAndSplitClipsComeBackWithUndo() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 2);
        ClipEditManager manager = ClipEditManager.getInstance();

        editor.onClipSelected(manager.getDataSource().getClipBy(2), true);
        editor.onToolbarItem(editor.secondAdapter, 2003);
        assertEquals(1, manager.getMainTrack().getClipCount());
        // the delete is recorded by the engine sync on its own thread; undo waits until that sync is over
        EditorOpener.synced(manager);
        // butterknife's click debounce is static; a tap an earlier test left un-re-armed would swallow this one
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.set(null, true);
        editor.playFragment.ivUndo.performClick();
        EditorOpener.waitFor(() -> manager.getMainTrack().getClipCount() == 2);
        assertEquals(2, manager.getMainTrack().getClipCount());

        editor.onClipSelected(manager.getDataSource().getClipBy(1), true);
        editor.currentPosition = 75;
        editor.onToolbarItem(editor.secondAdapter, 2001);
        assertEquals(3, manager.getMainTrack().getClipCount());
        EditorOpener.synced(manager);
        editor.playFragment.ivUndo.performClick();
        EditorOpener.waitFor(() -> manager.getMainTrack().getClipCount() == 2);
        assertEquals(150, manager.getMainTrack().get(0).getTrimLength());
    }

    @After
    public void rearmClicks() {
        // the undo button's debounced click listener re-arms itself with a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }
}
