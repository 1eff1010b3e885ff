package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.ShowResourceFragment;
import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.ui.TimeLineView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.editor.toolbar.FirstMenuAdapter;
import app.entitlement.DownloadStateManager;
import app.timeline.view.ClipView;
import app.util.ClickUtils;
import app.util.ProjectManager;
import app.util2.ColorUtils;
import butterknife.internal.DebouncingOnClickListener;
import server.ContentTestSupport;

/**
 * For the editor tests: the app as it starts, clips of media of known length, the edit manager once its engine
 * sync has run, and the editor opened on a saved project of 150-frame clips, its preview surface up.
 */
public final class EditorOpener {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private EditorOpener() {
    }

    /**
     * Builds a project of clips numbered 1..clips and opens the editor on it. With clips = 0 the
     * project is saved and opened empty.
     */
    public static HomeActivity open(TemporaryFolder folder, int clips) throws Exception {
        // Must run first: clip() turns milliseconds into frames with the frame rate that initApp
        // sets to 30.
        Application app = initApp();
        // 5 s at the app's 30 fps: 150 frames
        File media = media(folder, "beach.mp4", 5000);
        // Uses the same 1280x720 size that edit() gives the manager.
        Project project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        for (int mid = 1; mid <= clips; mid++) {
            // Each clip is trimmed to frames 0..149 and placed on the main level at (mid - 1) *
            // 150. Clip 1 starts at 0, clip 2 at 150 and clip 3 at 300, so the clips follow each
            // other with no gap and no overlap.
            project.getDataSource().addClip(clip(mid, media, 0, 149), new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * 150, 0));
        }
        // Saved under ProjectManager.projectDir before the editor starts, because the intent
        // carries only the project id.
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        return open(new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId()));
    }

    /** The editor that intent starts, once its preview's surface is up. */
    public static HomeActivity open(Intent intent) throws Exception {
        // Robolectric's setup() takes the activity through create, start and resume, and makes it
        // visible.
        HomeActivity editor = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the preview's surface comes up (the render thread's event): the clips go to the engine,
        // which gives the undo history its starting state
        editor.playFragment.surfaceListener.onSurfaceCreated(1080, 1920);
        // The history's saved data source appears once the first sync has run. waitFor polls for
        // it while the main looper runs.
        waitFor(() -> ClipEditManager.getInstance().undoManager.mSavedDataSource != null);
        // Drains any syncs queued behind the first one, so each test starts with the engine idle.
        synced(ClipEditManager.getInstance());
        return editor;
    }

    /** The app as a test starts it: the engine stand-in emptied, the app's context set at its 30 fps, a free user, no click remembered. */
    public static Application initApp() {
        // Emptied first, so engine state left by an earlier test in the same process does not leak
        // in.
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        // clip() and open() depend on this rate: 5000 ms becomes 150 frames only at 30 fps.
        AppContext.getInstance().setFrameRate(30);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        // Neither VIP nor unlocked: the filter packs show as LOCKED, as the overlay test expects.
        DownloadStateManager.getInstance().setVip(false);
        DownloadStateManager.getInstance().setUnlocked(false);
        // ClickUtils keeps its debounce memory in static fields that outlive a test. Clearing them
        // lets a test's first tap through.
        ClickUtils.lastClickTime = 0;
        ClickUtils.lastClickId = -1;
        ClickUtils.clickTimes.clear();
        return app;
    }

    /** A media file whose length the retriever reports (the engine gives its clips as many frames). */
    public static File media(TemporaryFolder folder, String name, long ms) throws IOException {
        // newFile creates an empty file; its length exists only as the metadata registered below.
        File media = folder.newFile(name);
        // Keyed by path, so any retriever that later opens this path reports ms as its duration.
        ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return media;
    }

    /** A video clip of all of media (as many frames as the engine gives it), trimmed to start..end. */
    public static MediaClip clip(int mid, File media, long start, long end) throws IOException {
        // Reads the duration back through the retriever instead of taking it as a parameter, so
        // this works for any file registered by media().
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(media.getPath());
        long ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        retriever.release();
        MediaClip clip = new MediaClip(mid, media.getPath());
        clip.setType(1);
        // The last frame is ms * fps / 1000 - 1, multiplied before dividing: 5000 ms gives 0..149,
        // 3000 ms gives 0..89, and 1001 ms gives 30030 / 1000 = 30 frames, so 0..29.
        clip.setContentRange(new TimeRange(0, ms * AppContext.getInstance().getFrameRate() / 1000 - 1));
        // start and end are frames in the same units as the content range; open() passes 0..149,
        // which keeps the whole 5 s clip.
        clip.setTrimRange(new TimeRange(start, end));
        return clip;
    }

    /** The edit manager on data, once data has gone to the engine. */
    public static ClipEditManager edit(NonLinearEditingDataSource data) throws Exception {
        ClipEditManager manager = ClipEditManager.getInstance();
        // Must come before refreshAndSync, which works on the data given here.
        manager.init(data, 1280, 720);
        // Only queues the sync on the engine thread; synced below waits for it.
        manager.refreshAndSync();
        synced(manager);
        return manager;
    }

    /** Waits until the engine syncs queued so far have run: the sync thread runs a task queued after them. */
    public static void synced(ClipEditManager manager) throws Exception {
        // An empty task, used only as a marker that the sync thread has reached this point.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        // Queued on the same executor as the syncs, behind those already waiting.
        manager.undoManager.mAsyncExecutor.enqueueEvent(done);
        // The 20 s timeout throws TimeoutException, so a stuck sync fails the test instead of
        // hanging it.
        done.get(20, TimeUnit.SECONDS);
        // Runs whatever the syncs posted to the main thread, so views and listeners are up to date
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of type on one of the editor's toolbars (bar), as a finger does; the timeline then redraws, as the screen does each frame. */
    public static void tap(RecyclerView bar, int type) throws InterruptedException {
        // The toolbar must use a FirstMenuAdapter.
        FirstMenuAdapter adapter = (FirstMenuAdapter) bar.getAdapter();
        int position = 0;
        // Finds the position of the first item whose type matches.
        while (adapter.getItem(position).getType() != type) {
            position++;
        }
        // itemAt lays the bar out first; without a layout, no view holder exists to click.
        itemAt(bar, position).performClick();
        // Lets the work posted by the click run, such as opening panels and fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        // The bar's context must be the editor itself, since it is cast to HomeActivity.
        redraw(((HomeActivity) bar.getContext()).timeLineFragment.timeLineView);
    }

    /** The timeline drawn as the screen draws it each frame. */
    public static void redraw(TimeLineView timeline) {
        // Math.max(1, ...) is needed because Bitmap.createBitmap throws for a zero width or
        // height, which a view not yet laid out reports.
        timeline.draw(new Canvas(Bitmap.createBitmap(Math.max(1, timeline.getWidth()), Math.max(1, timeline.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** The view of a list's row at position once its rows have loaded, the list laid out, as on screen, with that row in view. */
    public static View itemAt(RecyclerView list, int position) throws InterruptedException {
        // Waits until the adapter holds more than position items; for position 0 that means at
        // least one.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        // The scroll only takes effect at the next layout, so it must come before layout().
        list.scrollToPosition(position);
        // Robolectric does not lay views out by itself. A 4000x200 box gives a horizontal toolbar
        // room to bind the row asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails here with a clear message if the row was not bound, rather than with a null
        // pointer later.
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The device's media store: one video and one photo, both real files. */
    public static class Media extends ContentProvider {
        /**
         * Paths of the files that picker() creates; they are null until set.
         */
        public String video, photo;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            if (columns == null) { // the extracted-audio list asks for all columns: none here
                return new MatrixCursor(new String[0]);
            }
            MatrixCursor c = new MatrixCursor(columns);
            // The URI decides which row is returned: any URI containing "video" gets the video,
            // and every other URI gets the photo.
            boolean isVideo = uri.toString().contains("video");
            String path = isVideo ? video : photo;
            Object[] row = new Object[columns.length];
            // Fills only the columns listed here. Any other column the caller asks for stays null
            // in the row.
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.MediaColumns.DATA: row[i] = path; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = new File(path).getName(); break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    // 3000 matches the 3000 ms registered for sea.mp4 in picker().
                    case MediaStore.MediaColumns.DURATION: row[i] = 3000; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = isVideo ? "video/mp4" : "image/jpeg"; break;
                    default: break;
                }
            }
            // Always exactly one row, whatever the selection arguments are.
            c.addRow(row);
            return c;
        }

        /**
         * A read-only store: writes change nothing and report no rows affected.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The picker started by intent, on a device whose media store holds one video and one photo: the first item of each media tab is tapped, then Add. */
    public static AddiMovieActivity pick(Intent intent, TemporaryFolder folder) throws Exception {
        // picker() installs the store and grants storage permissions before the activity starts.
        AddiMovieActivity picker = picker(intent, folder);
        // Only the ShowResourceFragment tabs are media tabs. In each one the first item is tapped,
        // so several items can end up selected.
        for (int tab = 0; tab < picker.fragments.size(); tab++) {
            if (picker.fragments.get(tab) instanceof ShowResourceFragment) {
                // The tab is switched to before its item is tapped.
                picker.viewPager.setCurrentItem(tab);
                ClickUtils.lastClickTime = 0; // a finger's taps are more than the picker's 500 ms apart
                firstItem(picker, tab).performClick();
            }
        }
        // Reset again, so the Add tap is not swallowed as too soon after the last item's tap.
        ClickUtils.lastClickTime = 0;
        picker.btnResourceAdd.performClick();
        return picker;
    }

    /** The first item of the picker's media tab, once the tab lists it. */
    public static View firstItem(AddiMovieActivity picker, int tab) throws InterruptedException {
        // The tab's grid of media.
        RecyclerView grid = ((ShowResourceFragment) picker.fragments.get(tab)).rvShowResource;
        // The grid gets its adapter and rows only after the store has been queried, so both a null
        // adapter and an empty one are waited out.
        ContentTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return itemAt(grid, 0);
    }

    /** The picker started by intent, on a device whose media store holds one video (3 s) and one photo. */
    public static AddiMovieActivity picker(Intent intent, TemporaryFolder folder) throws Exception {
        // Built directly and registered by hand, so the test keeps the object and can set its
        // paths.
        Media media = new Media();
        // 3000 ms, matching the DURATION column that Media reports.
        media.video = media(folder, "sea.mp4", 3000).getPath();
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // Gives the shadow extractor one 1280x720 video/avc track with no sample data, so the file
        // reads as a video with a video track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(media.video), MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[0]);
        // The photo is only an empty file; Media reports it as image/jpeg.
        media.photo = folder.newFile("sun.jpg").getPath();
        // Queries to MediaStore URIs now reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Both storage permissions are granted up front, before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(AddiMovieActivity.class, intent).setup().get();
    }

    /** The image picker that from has just started for a result: the device's photo is picked and the answer goes back to from. */
    public static String pickPhoto(Activity from, TemporaryFolder folder) throws Exception {
        // The request that from started last, intent and request code together.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        AddiMovieActivity picker = pick(started.intent, folder);
        // Add must have finished the picker; only then is its result final.
        assertTrue(picker.isFinishing());
        // Passes the started intent, from which Robolectric finds the request code to give from's
        // onActivityResult, along with the picker's result code and data.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs what from posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
        // The path of the first resource selected, one of the paths Media reports.
        return picker.selectedResources.get(0).path;
    }

    /** Runs the main looper until done holds, while the engine syncs on its own thread (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 tries 20 ms apart is about 10 s. If done never holds, the method returns without
        // failing, so callers assert the condition afterwards (as undo does).
        for (int i = 0; i < 500; i++) {
            // Runs the looper before checking, so work already posted counts toward done.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Gives the engine thread time to get on with its sync.
            Thread.sleep(20);
        }
    }

    /** Taps the timeline on the clip mid (of any track) where the screen shows it; the timeline then redraws, as the screen does each frame. */
    public static void tapClip(HomeActivity editor, int mid) {
        TimeLineView timeline = editor.timeLineFragment.timeLineView;
        Rect clip = null;
        // Searches every track, so the mid can belong to a clip on any level.
        for (int i = 0; i < timeline.tracks.size(); i++) {
            for (ClipView view : timeline.tracks.valueAt(i).getClipViews()) {
                // If several views share the mid, the last one found wins. The rectangle is
                // copied, so intersect below leaves the view's own rectangle unchanged.
                if (view.getClip().getMid() == mid) {
                    clip = new Rect(view.getRect());
                }
            }
        }
        // on the part of it that the screen shows
        assertTrue(clip.intersect(timeline.getScrollX(), timeline.getScrollY(), timeline.getScrollX() + timeline.getWidth(), timeline.getScrollY() + timeline.getHeight()));
        // With dx = 0 there is only down, a resting move and up at one point: a tap at the centre
        // of the visible part.
        drag(timeline, clip.centerX(), clip.centerY(), 0);
    }

    /** A finger down at the timeline's content point (x, y), moved dx to the side, and up; the timeline redraws. */
    public static void drag(TimeLineView timeline, int x, int y, int dx) {
        // x and y are content coordinates; subtracting the scroll gives the point within the view
        // that touch events use.
        float atX = x - timeline.getScrollX(), atY = y - timeline.getScrollY();
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, atX, atY, 0));
        // Ten moves 16 ms apart, each adding a tenth of dx: for dx = 100 the finger is at +10,
        // +20, ..., +100. With dx = 0 there are no moves here.
        for (int step = 1; step <= 10 && dx != 0; step++) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(0, step * 16, MotionEvent.ACTION_MOVE, atX + dx * step / 10f, atY, 0));
        }
        // the finger rests before it lifts, so the timeline does not fling on
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, atX + dx, atY, 0));
        // Event times run 0, 16..160, 500, 600 and only increase, which velocity tracking relies
        // on.
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, atX + dx, atY, 0));
        // Runs what the gesture posted, then redraws as the next frame would.
        shadowOf(Looper.getMainLooper()).idle();
        redraw(timeline);
    }

    /** A finger on the slider's thumb, dragged along the laid-out slider to where it shows progress, and lifted. */
    public static void slide(SeekBar bar, int progress) {
        // Runs pending layout work first, so the width and padding read below are the laid-out
        // ones.
        shadowOf(Looper.getMainLooper()).idle();
        // width is the track between the paddings, and range is the number of progress steps
        // across it.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), range = bar.getMax() - bar.getMin();
        // Down at the current progress, a move halfway and up at the target: going from 100 to 130
        // touches 100, 115 and 130.
        float[] at = {bar.getProgress(), (bar.getProgress() + progress) / 2f, progress};
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Maps progress to a point on the track. With min 0, max 200 and a 400 px track,
            // progress 130 lands at paddingLeft + 260.
            float x = bar.getPaddingLeft() + width * (at[i] - bar.getMin()) / range;
            // Events at 0, 100 and 200 ms, all on the bar's vertical centre.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, action[i], x, bar.getHeight() / 2f, 0));
        }
    }

    /** Back, as the user presses it, and the wait until the editor has saved the project (save_project_success). */
    public static void backAndSave(HomeActivity editor) throws InterruptedException {
        // A one-element array, so the lambda can set the flag.
        boolean[] saved = {false};
        Observer<Object> onSaved = project -> saved[0] = true;
        // observeForever needs no lifecycle owner; the observer is removed again once the save has
        // been seen, so later tests do not keep it.
        LiveEventBus.get("save_project_success").observeForever(onSaved);
        editor.btn_main_back.performClick();
        // The stop is also driven, as leaving the screen would do.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(editor);
        // Returns after about 10 s even if no save event came; saved[0] then stays false.
        waitFor(() -> saved[0]);
        LiveEventBus.get("save_project_success").removeObserver(onSaved);
    }

    /** Taps the undo button once the last edit's engine sync is over, and waits until its own sync is over and done holds. */
    public static void undo(HomeActivity editor, BooleanSupplier done) throws Exception {
        ClipEditManager manager = ClipEditManager.getInstance();
        // Waits for the last edit's sync first, so the undo history holds that edit.
        synced(manager);
        // butterknife's click debounce is static; a tap an earlier one left un-re-armed would swallow this one
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        // The field is static, so it is set with a null target.
        armed.set(null, true);
        editor.playFragment.ivUndo.performClick();
        // waitFor does not fail on its own, so the sync is drained and the condition asserted
        // afterwards.
        waitFor(done);
        synced(manager);
        assertTrue(done.getAsBoolean());
    }

    /** A reward offer's tap, yes in the ad question, the ad: the loading shown meanwhile is closed once it is over. */
    public static void watchAd(View offer) {
        // The offer's tap opens the ad question dialog; its OK button is pressed next.
        offer.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.belnebex.R.id.btn_ad_ok).performClick();
        // After OK, the newest dialog is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Running the looper plays the ad flow, which must close the loading dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    /** Runs the taps while the rewarded ad stand-in fills, so that a watched ad earns its reward; then it answers no fill again. */
    public static void withFilledAd(Runnable taps) {
        RewardedAd.fillForTests(new RewardItem() {
            public int getAmount() { return 1; }
            public String getType() { return "reward"; }
        });
        try {
            taps.run();
        } finally {
            // In finally, so a failing tap still leaves no fill for the next test.
            RewardedAd.fillForTests(null);
        }
    }
}
