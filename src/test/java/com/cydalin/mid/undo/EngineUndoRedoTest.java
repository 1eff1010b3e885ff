/*
 * Runs under Robolectric and drives UndoManager over a NonLinearEditingDataSource, checking that
 * each sync, undo and redo reaches both the Java clip and its native clip reached through the
 * bridge manager. The callback given to UndoManager stores the data source it reports in a field,
 * and the undo and redo checks read the restored state from that field. A further case checks that
 * PropertyHelper returns writers for the partner class it is asked with, even after a lookup with
 * another partner.
 */
package com.cydalin.mid.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.cydalin.jni.NativeMediaClip;
import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.bridge.MediaClipBridge;
import com.cydalin.mid.bridge.TextClipBridge;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.PropertyHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.core.AppContext;

/** Undo and redo of a clip edit through UndoManager, the clip's native handle following along. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineUndoRedoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set only by the UndoManager callback; it holds the data source from the latest undo or redo.
     */
    private NonLinearEditingDataSource modified;

    @Before
    public void setUp() {
        NleStore.reset();
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void undoRestoresTheVolumeAndRedoReappliesIt() throws Exception {
        File media = folder.newFile("trip.mp4");
        UndoManager undoManager = new UndoManager((ds, record, isUndo) -> modified = ds);
        undoManager.init(1280, 720);
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        MediaClip clip = new MediaClip(1, media.getPath());
        clip.setType(1);
        data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        // The first sync builds the bridges, and the test then expects nothing to be undoable yet.
        undoManager.syn2Nle(data, true, false, true);

        // The same native clip object is kept for the whole test, so undo and redo must update it
        // in place rather than replace it.
        NativeMediaClip nativeClip = ((MediaClipBridge) undoManager.getBridgeManager().getClipBridge(1)).getNativeClip();
        assertEquals(0, nativeClip.getVolume(), 0);
        assertFalse(undoManager.canUndo());

        clip.setVolume(-6);
        // Syncing again after the volume change records one undoable step, moving the native
        // volume from 0 to -6.
        undoManager.syn2Nle(data, true, false, true);
        assertEquals(-6, nativeClip.getVolume(), 0);
        assertTrue(undoManager.canUndo());

        undoManager.undo(data);
        assertEquals(0, nativeClip.getVolume(), 0);
        assertEquals(0, ((MediaClip) modified.getClipBy(1)).getVolume(), 0);
        assertTrue(undoManager.canRedo());

        // Redo is handed the data source that undo reported, not the original one.
        undoManager.redo(modified);
        assertEquals(-6, nativeClip.getVolume(), 0);
        assertEquals(-6, ((MediaClip) modified.getClipBy(1)).getVolume(), 0);
    }

    @Test
    public void undoOfARemovedClipBringsItAndItsNativeClipBack() throws Exception {
        UndoManager undoManager = new UndoManager((ds, record, isUndo) -> modified = ds);
        undoManager.init(1280, 720);
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        MediaClip first = new MediaClip(1, folder.newFile("a.mp4").getPath());
        MediaClip second = new MediaClip(2, folder.newFile("b.mp4").getPath());
        first.setType(1);
        second.setType(1);
        data.addClip(first, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        data.addClip(second, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 1, 0));
        undoManager.syn2Nle(data, true, false, true);

        data.removeClip(second, false);
        // After this sync the bridge for clip 2 is gone, so undo must recreate it as well as the
        // Java clip.
        undoManager.syn2Nle(data, true, false, true);
        assertNull(undoManager.getBridgeManager().getClipBridge(2));

        undoManager.undo(data);
        assertNotNull(modified.getClipBy(2));
        assertNotNull(undoManager.getBridgeManager().getClipBridge(2));
    }

    @Test
    public void accessorsFollowThePartnerClassTheyAreLookedUpWith() {
        PropertyHelper helper = new PropertyHelper();
        // This first lookup, with MediaClipBridge, runs before the checked one, so anything it
        // leaves in the helper must not change the second result.
        helper.findPropertyAllWriter(MediaClip.class, MediaClipBridge.class);
        for (PropertyAccessor writer : helper.findPropertyAllWriter(MediaClip.class, TextClipBridge.class).values()) {
            // Each writer's method has to be declared on TextClipBridge or one of its supertypes;
            // a writer from MediaClipBridge would fail here.
            assertTrue(writer.getPropertyName(), writer.getWriteMethod().getDeclaringClass().isAssignableFrom(TextClipBridge.class));
        }
    }
}
