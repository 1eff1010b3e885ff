/*
 * Registers a single process-wide listener on the resource download task manager. When a task from
 * source 1 is reported with a code, it shows a failure message in the current activity through
 * StoreiMovieActivity. init only registers on its first call; later calls return early. Task added
 * and task removed events are ignored.
 */
package market.ui;

import android.app.Activity;

import com.belnebex.promovie.applemoviemaker.ghjghjgh.StoreiMovieActivity;

import app.base.AppContextProvider;
import app.download.control.TaskEventListener;
import app.download.control.TaskManager;
import app.download.control.TaskParams;
import app.download.model.TaskRecord;
import app.download.task.ResourceDownloadManager;

public final class MarketEventListener implements TaskEventListener {

  public static MarketEventListener instance;

  public static void init() {
    if (instance != null) {
      return;
    }

    instance = new MarketEventListener();
    ResourceDownloadManager.getInstance().getTaskManager().addListener(instance);
  }

  @Override
  public void onTaskAdded(TaskManager manager, String name, TaskParams params, TaskRecord request) {
  }

  @Override
  public void onTaskRemoved(TaskManager manager, String name, TaskParams params, TaskRecord request) {
  }

  @Override
  public void onTaskAddedWithCode(TaskManager manager, String name, TaskParams params, TaskRecord request, int code) {
    // 只处理 Market 来源的任务
    if (params.getSource() != 1) {
      return;
    }
    // Without a current activity there is nowhere to show the failure, so the event is dropped.
    Activity activity = AppContextProvider.getCurrentActivity();
    if (activity == null) {
      return;
    }
    StoreiMovieActivity.showFailure(activity, params.getTitle(), code);
  }
}
