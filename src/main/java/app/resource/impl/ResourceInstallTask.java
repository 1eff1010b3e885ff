/*
 * Background job that, for each given TaskStore, forces a full reload with listAll(true) and then
 * runs the store's install step with the application context if the store is Installable. start
 * hands the job to the DownloadExecutor instead of running it inline, and install is the static
 * shortcut that builds and starts one job.
 */
package app.resource.impl;

import android.content.Context;

import app.base.AppContextProvider;
import app.download.model.TaskStore;
import app.resource.cache.DownloadExecutor;
import app.resource.installer.InstallerHelper;

import e.n.b.task.BaseJob;

import java.util.Arrays;
import java.util.List;

public final class ResourceInstallTask extends BaseJob<Void> {

    public ResourceInstallTask(TaskStore... sources) {
        super(null, 0, Arrays.asList(sources));
    }

    @Override
    public void doWork() {
        // The stores travel as BaseJob parameter 0, set from Arrays.asList in the constructor.
        List<TaskStore> stores = (List<TaskStore>) getParam(0);
        if(stores==null) {
            return;
        }
        Context context = AppContextProvider.getContext();
        for(TaskStore store: stores) {
            if(store == null) {
                continue;
            }
            // Reloading first lets install compare asset versions against the store's current
            // contents through findByName.
            store.listAll(true);
            InstallerHelper.installIfInstaller(context, store);
        }
    }

    @Override
    public void start() {
        DownloadExecutor.getExecutor().execute(toRunnable(this));
    }

    public static void install(TaskStore... sources) {
        new ResourceInstallTask(sources)
                .start();
    }

}
