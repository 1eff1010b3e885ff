/*
 * Holds a list of tasks and runs all of them, in the order they were added, on the first run call.
 * Every later call returns at once.
 */
package app.editor.main.common.launch.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Tasks run once when home starts (the remote launch-task switch gates the call). */
public class LaunchTaskManager {
    public interface LaunchTask {
        void run(Activity activity);
    }

    public static final LaunchTaskManager instance = new LaunchTaskManager();
    public final List<LaunchTask> tasks = new ArrayList<>();
    public boolean done;

    public static LaunchTaskManager getInstance() {
        return instance;
    }

    public void run(Activity activity) {
        if (done) {
            return;
        }
        // done is set before the loop. So a task that calls run again, or one that throws, never
        // starts a second pass, and tasks added after the first call never run.
        done = true;
        for (LaunchTask task : tasks) {
            task.run(activity);
        }
    }
}
