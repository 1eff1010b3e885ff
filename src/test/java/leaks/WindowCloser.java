/*
 * A Robolectric ShadowProvider used only for its reset hook, which detaches every root view still
 * registered with the platform's window manager; it provides no shadows and no packages.
 */
package leaks;

import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

/**
 * Closes, at the end of each test, the windows it left open (activities it never finished, with their popups and
 * dialogs), as the system does when an app's activities go. Robolectric alone only forgets them: they stay attached,
 * and a late post of the test's background work (an engine sync, an image load) could lay one out, with the popup
 * anchored in it, in the next test's set-up, before that test's application exists. Registered in
 * META-INF/services, it runs with Robolectric's own resets (before them: test classes come first on the class path).
 */
public class WindowCloser implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        // Read by reflection instead of through getInstance, so a test that never created a window
        // finds null here and no manager is created just to be emptied.
        WindowManagerGlobal global = ReflectionHelpers.getStaticField(WindowManagerGlobal.class, "sDefaultWindowManager");
        if (global == null) {
            return;
        }
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null) {
                // The true flag asks for immediate removal, so no deferred removal is left for the
                // next test's looper.
                global.removeView(root, true);
            }
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
