package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.AppListener;
import app.lifecycle.AppListenerAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextLifecycleTest {

    @Test
    public void foregroundAndBackgroundReachAListenerOnceAndTheResumedActivityIsCurrent() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        List<String> events = new ArrayList<>();
        AppListener listener = new AppListenerAdapter() {
            @Override
            public void onEnterForeground(Activity activity) {
                events.add("fg");
            }

            @Override
            public void onEnterBackground(Activity activity) {
                events.add("bg");
            }

            @Override
            public void onFirstActivityStarted(Activity activity) {
                events.add("back");
            }
        };
        // As in AppleiMovieApp.onCreate; the second registration must not double the events.
        AppContext.getInstance().registerListener(listener);
        AppContext.getInstance().registerListener(listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), AppContext.getInstance().getCurrentContext());

        controller.pause().stop();
        controller.restart().resume();
        controller.pause().stop().destroy();

        assertEquals(List.of("fg", "bg", "back", "bg"), events);
        assertSame(app, AppContext.getInstance().getCurrentContext());
    }
}
