package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.lifecycle.Observer;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;
import com.cydalin.mid.utils.VideoClipFrameCache;
import com.cydalin.ui.TimeLineView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.TreeMap;

import app.editor.clip.ClipEditManager;
import app.timeline.clip.render.ClipThumbnailRenderer;
import com.jeremyliao.liveeventbus.LiveEventBus;

/** From the editor screen: a clip tapped on the timeline is split, copied, deleted and trimmed, and put back by the undo button; leaving the editor saves the edits. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, which shows the join of the clips; the timeline draws as on a device
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTimelineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappedClipIsEditedAndComesBackWithUndo() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 2);
        ClipEditManager manager = ClipEditManager.getInstance();
        TimeLineView timeline = editor.timeLineFragment.timeLineView;

        EditorOpener.tapClip(editor, 1);
        assertEquals(1, editor.selectedClipId);
        Rect clip = timeline.tracks.get(50).getClipViews().get(0).getRect();
        assertTrue(clip.bottom <= timeline.getScrollY() + timeline.getHeight()); // the main track shows whole
        EditorOpener.drag(timeline, clip.centerX(), clip.centerY(), -clip.width() / 3); // the cursor goes into the clip
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1001);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2001);
        assertEquals(3, manager.getMainTrack().getClipCount());
        assertEquals((int) editor.currentPosition, manager.getMainTrack().get(0).getTrimLength(), 1);
        EditorOpener.undo(editor, () -> manager.getMainTrack().getClipCount() == 2);

        EditorOpener.tap(editor.rvSecondBottomNavigation, 2002);
        assertEquals(3, manager.getMainTrack().getClipCount());
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2003); // the copy leaves nothing selected: delete is off
        assertEquals(3, manager.getMainTrack().getClipCount());
        EditorOpener.tapClip(editor, 1);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2003);
        assertEquals(2, manager.getMainTrack().getClipCount());
        assertTrue(manager.getDataSource().getClipBy(1) == null);
        EditorOpener.undo(editor, () -> manager.getMainTrack().getClipCount() == 3);

        EditorOpener.tapClip(editor, 1);
        clip = timeline.tracks.get(50).getClipViews().get(0).getRect();
        EditorOpener.drag(timeline, clip.right - 5, clip.centerY(), -clip.width() / 3); // its end handle
        EditorOpener.synced(manager);
        assertTrue(manager.getDataSource().getClipBy(1).getTrimLength() < 150);
        EditorOpener.undo(editor, () -> manager.getDataSource().getClipBy(1).getTrimLength() == 150);

        // Back leaves the editor, which saves the project; opened again, it has the copy too
        boolean[] saved = {false};
        Observer<Object> onSaved = project -> saved[0] = true;
        LiveEventBus.get("save_project_success").observeForever(onSaved);
        editor.btn_main_back.performClick();
        assertTrue(editor.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(editor); // the system stops the finishing screen
        EditorOpener.waitFor(() -> saved[0]);
        LiveEventBus.get("save_project_success").removeObserver(onSaved);
        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, editor.getIntent()).setup().get();
        assertEquals(3, reopened.project.getDataSource().getMainTrack().getClipCount());
    }

    /** A trim of the clip's end that the system cancels mid-drag keeps the end where the finger left it. */
    @Test
    public void cancelledEndTrimKeepsTheDraggedEnd() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 2);
        ClipEditManager manager = ClipEditManager.getInstance();
        TimeLineView timeline = editor.timeLineFragment.timeLineView;
        EditorOpener.tapClip(editor, 1);
        Rect clip = timeline.tracks.get(50).getClipViews().get(0).getRect();
        float atX = clip.right - 5 - timeline.getScrollX(), atY = clip.centerY() - timeline.getScrollY();
        int dx = -clip.width() / 3;
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, atX, atY, 0));
        for (int step = 1; step <= 10; step++) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(0, step * 16, MotionEvent.ACTION_MOVE, atX + dx * step / 10f, atY, 0));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_CANCEL, atX + dx, atY, 0));
        shadowOf(Looper.getMainLooper()).idle();
        EditorOpener.synced(manager);
        long trim = manager.getDataSource().getClipBy(1).getTrimLength();
        assertTrue(String.valueOf(trim), trim > 75 && trim < 125); // a third of the 150 frames off its end
    }

    /** A clip tapped before the text part opens is not the part's: its delete and copy leave the videos. */
    @Test
    public void clipSelectedBeforeTheTextPartOpensIsDropped() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 2);
        EditorOpener.tapClip(editor, 1);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1003);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2205);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2204);
        assertEquals(2, ClipEditManager.getInstance().getMainTrack().getClipCount());
    }

    /** A selected gif clip whose tiles start before the clip draws a frame on each tile (no tap selects a clip's view: a rule). */
    @Test
    public void selectedGifClipDrawsEachTile() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        MediaClip gif = new MediaClip(9, folder.newFile("wave.gif").getPath());
        gif.setContentRange(new TimeRange(0, 2999));
        gif.setTrimRange(new TimeRange(0, 149));
        ClipDataUtil.putBitmapFromCache(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), gif.getPath(), 0);
        ClipThumbnailRenderer tiles = new ClipThumbnailRenderer(editor);
        tiles.setClip(gif, 0).setRect(new Rect(0, 0, 1000, 100)); // wider than the 150 frames' tiles at this scale
        tiles.layout(0, 100, 100, 30);
        tiles.setDrawMode(1);
        tiles.setSelected(true);
        tiles.draw(new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)), tiles.getRect(), 100, 0.01f, false, true);
        assertEquals(tiles.frameCount, tiles.frameTimes.size());
    }

    /** A clip's frames kept together at a timeline scale come back from the disk cache once memory has let them go (a rule: no screen keeps such a batch yet). */
    @Test
    public void framesKeptAtAScaleComeBackFromDisk() {
        EditorOpener.initApp();
        Map<Integer, Bitmap> frames = new TreeMap<>();
        frames.put(0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        frames.put(30, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ClipDataUtil.putFrameBitmaps2Cache(frames, 2.0, "batch.mp4");
        VideoClipFrameCache.getInstance().lruCache.evictAll();
        Map<Integer, Bitmap> back = ClipDataUtil.getFrameBitmapListFromCache(2.0, "batch.mp4");
        assertEquals(frames.keySet(), back == null ? null : back.keySet());
        assertEquals(8, back.get(30).getWidth());
    }

    @After
    public void rearmClicks() {
        // the undo button's debounced click listener re-arms itself with a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }
}
