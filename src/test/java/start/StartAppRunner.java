/*
 * Drives one app start under Robolectric. The runner keeps a single test method, chosen by whether
 * the Application class loads, and a per-test local server and a class-wide data server run around
 * it. start() walks the launch chain screen by screen, at most eight, capturing each one and using
 * follow() to answer any dialog and find the next intent, until it reaches home or a dead end.
 * Screens are drawn to PNG files when native graphics work, and printed as view trees otherwise.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.LocalContentServer;
import localcloud.LocalDataServer;

/**
 * The start command (README): creates the Application named in the manifest, launches the
 * manifest's launcher activity and follows the app's own flow (splash, privacy dialog on a first
 * start, home), printing each screen and writing a PNG of each to target/screens/. Classes are
 * looked up by name, so this compiles whatever part of the program is in the build, and says
 * plainly what is missing.
 */
@RunWith(StartAppRunner.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRunner {
    /**
     * Checked with present() to pick which test method runs.
     */
    static final String APP = "com.belnebex.promovie.AppleiMovieApp";
    /**
     * Reaching this activity ends the walk.
     */
    static final String HOME = "com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity";
    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    static final File OUT = new File("target/screens");

    /** Uses the manifest's Application; falls back to a plain one while it is not in the build. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }

        /** Runs start() with the manifest's Application, or startWithoutApp() while it is missing. */
        @Override
        protected List<FrameworkMethod> getChildren() {
            // Exactly one method survives the filter, so start() runs directly only with the real
            // Application, and startWithoutApp() only when that class is absent.
            String run = present(APP) ? "start" : "startWithoutApp";
            List<FrameworkMethod> l = new ArrayList<>();
            for (FrameworkMethod m : super.getChildren()) if (m.getName().equals(run)) l.add(m);
            return l;
        }
    }

    /** Stands in for the manifest's Application while that class is not in the build. */
    public static class PlainApp extends Application {
    }

    static boolean present(String name) {
        try {
            // initialize=false loads the class without running its static initializers.
            // LinkageError is caught too, so a class whose own dependencies are missing counts as
            // absent.
            Class.forName(name, false, StartAppRunner.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Running number for PNG names, incremented before use so the first file starts with 01-.
     */
    int shot;
    /**
     * Set once any capture fails; it only changes the closing message.
     */
    boolean pngFailed;
    LocalContentServer giphy;
    /**
     * Static because the class-level hooks that start and stop it are static.
     */
    static LocalDataServer dataServer;

    /** The usage-data server's stand-in, started before the app: the app's start reads app.logging.url. */
    @BeforeClass
    public static void startDataServer() throws java.io.IOException {
        dataServer = LocalDataServer.startForApp();
    }

    @AfterClass
    public static void stopDataServer() {
        System.out.println("[start] usage records at the data server: " + dataServer.records.size());
        dataServer.stop();
        System.clearProperty("app.logging.url");
    }

    @Test
    @Config(application = PlainApp.class)
    public void startWithoutApp() throws Exception {
        start();
    }

    @Test
    @Config(application = com.belnebex.promovie.AppleiMovieApp.class)
    public void start() throws Exception {
        OUT.mkdirs();
        // the Giphy API's stand-in (stubs/server, data under giphy/), which the sticker panel's GIF tab reads
        giphy = new LocalContentServer(LocalContentServer.defaultRoot()).start();
        // Set before any screen is built so the sticker panel reads this address; cleared again in
        // stopGiphy.
        System.setProperty("app.giphy.api.url", giphy.baseUrl() + "giphy/");
        System.out.println("[start] Giphy API (stand-in): " + giphy.baseUrl() + "giphy/");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        if (!present(APP)) {
            System.out.println("[start] " + APP + " is not yet in the build; the start classes are not yet in.");
        } else if (!APP.equals(app.getClass().getName())) {
            System.out.println("[start] robolectric.properties names " + app.getClass().getName()
                    + " as the application; without that line the manifest's " + APP + " runs.");
        }
        // the media stand-in: every data source plays a 3 s clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launcher activity there is nothing to walk, and the test passes after saying so.
        if (intent == null) {
            System.out.println("[start] the manifest names no launcher activity");
            return;
        }
        Set<String> seen = new LinkedHashSet<>();
        // Ends after eight screens, at a class missing from the build, at home, or when follow()
        // finds no next intent.
        for (int step = 0; intent != null && step < 8; step++) {
            String name = intent.getComponent().getClassName();
            if (!present(name)) {
                System.out.println("[start] screen " + name + " is not yet in the build; the start stops here.");
                break;
            }
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            System.out.println("[start] screen: " + cls.getSimpleName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
            // setup() takes the activity through create, start and resume and makes it visible
            // before it is captured.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            // Half a second of main-looper time lets delayed posts from the screen's start run
            // before the screenshot.
            idle(Duration.ofMillis(500));
            capture(cls.getSimpleName(), activity.getWindow().getDecorView());
            seen.add(name);
            if (HOME.equals(name)) {
                System.out.println("[start] home reached");
                break;
            }
            Intent next = follow(activity);
            intent = next;
        }
        System.out.println("[start] screens reached: " + seen);
        System.out.println("[start] PNGs " + (pngFailed ? "could not be drawn (view trees printed instead)" : "in " + OUT.getAbsolutePath()));
    }

    @After
    public void stopGiphy() {
        giphy.stop();
        System.clearProperty("app.giphy.api.url");
    }

    /** Answers what the screen shows as a first-time user would, then returns the next screen. */
    Intent follow(Activity activity) {
        // The most recent dialog Robolectric saw may belong to an earlier screen, so only one that
        // is still showing gets answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            capture(activity.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName(), root);
            // Every id containing "disagree" also contains "agree", so those ids are excluded;
            // e.g. btn_disagree is skipped and btn_agree is chosen.
            View agree = find(root, "agree", "disagree");
            System.out.println("[start] dialog: " + dialog.getClass().getSimpleName() + (agree != null ? ", tapping " + label(agree) : ""));
            if (agree != null) agree.performClick();
        }
        // getNextStartedActivity takes the intent off the queue, so each read sees only activities
        // started since the previous read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            // Four seconds outlast the 3000 ms that every media source reports, so a completion
            // handler has time to start the next screen.
            idle(Duration.ofSeconds(4)); // the startup video plays to its end
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next == null) {
            // Last resort, for a screen that waits on the user: tap a visible skip control.
            View skip = find(activity.getWindow().getDecorView(), "skip", null);
            if (skip != null && skip.getVisibility() == View.VISIBLE) {
                System.out.println("[start] tapping " + label(skip));
                skip.performClick();
                idle(Duration.ofMillis(500));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        return next;
    }

    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** First clickable view whose id name contains want (and not avoid). */
    static View find(View v, String want, String avoid) {
        // Depth-first, with the view itself before its children, so the first match in layout
        // order wins; a matching view that isn't clickable is passed over, and its children are
        // still searched.
        String n = idName(v);
        if (n != null && n.contains(want) && (avoid == null || !n.contains(avoid)) && v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), want, avoid);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String idName(View v) {
        // Views without an id, and ids missing from the resources (getResourceEntryName then
        // throws Resources.NotFoundException, a RuntimeException), give null.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String label(View v) {
        return idName(v) + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    void capture(String name, View root) {
        // E.g. the third capture, of a SplashActivity screen, is written as 03-SplashActivity.png;
        // dialog captures are named activity-dialog.
        String file = String.format("%02d-%s.png", ++shot, name);
        try {
            // A view not yet laid out has width 0. It is then measured and laid out at 1080×1920,
            // so draw has a size to fill.
            int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(new File(OUT, file))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start]   wrote target/screens/" + file);
        } catch (Throwable e) {
            pngFailed = true;
            System.out.println("[start]   no PNG (" + e + "); native graphics mode does not run here. View tree:");
            dump(root, "    ");
        }
    }

    static void dump(View v, String indent) {
        String n = idName(v);
        // One line per view: the class, #id when the id has a name, quoted text for TextViews, and
        // (hidden) when not visible. Children are indented two more spaces.
        System.out.println(indent + v.getClass().getSimpleName() + (n != null ? " #" + n : "")
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + (v.getVisibility() != View.VISIBLE ? " (hidden)" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
