package app.timeline.drag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipDataSource;
import app.editor.clip.ClipEditManager;
import app.util2.ColorUtils;

/** Trim bounds of a main-track clip dragged on the timeline: source start 0, source end, 3 frames at least; the next clip follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrimControllerBoundsEdit1Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trimStopsAtTheSourceEdgesAndAtThreeFrames() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        File media = folder.newFile("walk.mp4");
        ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        NonLinearEditingDataSource data = new NonLinearEditingDataSource();
        MediaClip first = clip(1, media, 50, 99);
        MediaClip second = clip(2, media, 0, 49);
        data.addClip(first, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        data.addClip(second, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 50, 0));
        ClipEditManager manager = ClipEditManager.getInstance();
        manager.init(data, 1280, 720);
        manager.refreshAndSync();
        for (int i = 0; i < 100 && manager.undoManager.mSavedDataSource == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ClipDataSource timeline = new ClipDataSource(data);
        timeline.setSelectedTrack(1);
        TrimController trim = new TrimController(timeline);

        trim.onClipTrim(0, 0, -80);
        assertEquals(new TimeRange(0, 99), first.getTrimRange());
        assertEquals(100, second.getPosition());
        trim.onClipTrim(0, 1, 100);
        assertEquals(new TimeRange(0, 149), first.getTrimRange());
        assertEquals(150, second.getPosition());
        trim.onClipTrim(0, 1, -1000);
        assertEquals(3, first.getTrimLength());
        assertEquals(3, second.getPosition());
    }

    private static MediaClip clip(int mid, File media, long start, long end) {
        MediaClip clip = new MediaClip(mid, media.getPath());
        clip.setType(1);
        clip.setContentRange(new TimeRange(0, 149));
        clip.setTrimRange(new TimeRange(start, end));
        return clip;
    }
}
