/*
 * Drives the editor's transition panel with touches and clicks under Robolectric and checks the
 * edit manager after each step. The single test opens an editor through PipBlendTest.openEditor
 * and taps the marker at the join of clips 1 and 2. It then picks a transition, stretches it and
 * removes it, and finally closes the panel. The steps depend on their order, because the panel
 * fetched after the tap is reused to the end.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.ui.TimeLineView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.editor.clip.ClipEditManager;
import app.timeline.transition.TransitionDialogFragment;

/** From the editor: the transition tapped on the timeline opens the transition panel, which lists the bundled transitions; the one tapped lands between those two clips, "None" takes it off and the tick closes the panel. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, which shows the join of the clips
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class TransitionPanelTest {
    /**
     * A fresh folder for each test, handed to PipBlendTest.openEditor.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedTransitionGoesBetweenTheTappedClips() throws Exception {
        HomeActivity editor = PipBlendTest.openEditor(folder);
        // the marker at the join of clips 1 and 2, where the screen shows it
        TimeLineView timeline = editor.timeLineFragment.timeLineView;
        // Takes the transition view whose leftMid is 1; get() throws if the timeline drew no
        // marker for that join, so the test fails before any tap.
        Rect marker = timeline.transitionViews.stream().filter(t -> t.leftMid == 1).findFirst().get().hitRect;
        // Touches the marker's centre so the timeline's hit test lands inside hitRect.
        EditorOpener.drag(timeline, marker.centerX(), marker.centerY(), 0);
        // Runs the posted main-thread work so the panel's fragment is added before the lookup
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Any other fragment under the bottom tag fails here with a ClassCastException.
        TransitionDialogFragment panel = (TransitionDialogFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        // the panel lists the bundled transitions (assets resources/transitions) after its "none" cell
        EditorOpener.itemAt(panel.transitionList, 1).performClick();
        // Read back from the manager singleton, not the panel, so the check covers the stored
        // edit.
        ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(1, true);
        assertTrue(transition.getSourcePath().endsWith("transitions/Basic/fade/Data"));
        assertEquals(2, transition.getRightClipId());
        // the duration slider drawn to its end: the longest transition the 10 s clips allow (5 s, a 75-frame range)
        float y = panel.durationSeekBar.getHeight() / 2f;
        // Each row is {action, event time}: a down at time 0, then a move and an up at time 100.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            // The arguments run downTime, eventTime, action, x, y, metaState; x is 0 only for the
            // down (time 0) and the bar's full width otherwise, so the thumb ends at the maximum.
            panel.durationSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, touch[1], touch[0], touch[1] == 0 ? 0 : panel.durationSeekBar.getWidth(), y, 0));
        }
        // Fetched again after the drag, so the check reads what the slider stored rather than the
        // object fetched before.
        assertEquals(75, ClipEditManager.getInstance().getTransitionByClipId(1, true).getRange());
        // "None" removes it; the tick closes the panel
        EditorOpener.itemAt(panel.transitionList, 0).performClick();
        // The manager goes through EditorOpener.synced before the null check, so the removal is
        // read after it.
        EditorOpener.synced(ClipEditManager.getInstance());
        assertNull(ClipEditManager.getInstance().getTransitionByClipId(1, true));
        panel.completeButton.performClick();
        // Idling commits the panel's removal; only then is the bottom tag empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG));
    }
}
