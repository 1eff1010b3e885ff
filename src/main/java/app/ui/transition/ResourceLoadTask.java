/*
 * Reads the store from getTransitionStore in the background and hands the built groups to a
 * callback. doInBackground runs loadResources, which turns each TrackHolder that has items into a
 * ResourceGroup of ResourceFileItem wrappers plus a state-dependent icon, then stores the list as
 * result slot 0. onResult later reads that slot through deliver and passes it to the listener.
 * start creates and executes a task in one call.
 */
package app.ui.transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.base.AppContextProvider;
import app.download.task.ResourceDownloadManager;
import app.resource.installer.InstallerHelper;
import app.resource.track.TrackCatalog;
import app.resource.track.TrackHolder;
import app.resource.track.TrackResource;
import e.n.b.task.BaseJob;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源加载任务
 */
public class ResourceLoadTask extends BaseJob<ResourceLoadTask.ResourceCallback> {

    // 回调接口
    public interface ResourceCallback {
        void onResourcesLoaded(List<ResourceGroup> groups);
    }

    public ResourceLoadTask(ResourceCallback callback, int policy, Object... args) {
        super(callback, false, policy, args);
    }

    @Override
    public void doInBackground() {
        loadResources();
    }

    @Override
    public void onResult(ResourceCallback listener) {
        // Base handling runs first; a null listener receives nothing.
        super.onResult(listener);
        if (listener == null) return;
        deliver(listener);
    }

    public final void deliver(ResourceCallback listener) {
        // Unchecked cast; in this class slot 0 only ever receives the groups list.
        List<ResourceGroup> groups = (List<ResourceGroup>) getResult(0);
        listener.onResourcesLoaded(groups);
    }

    public final void loadResources() {
        List<ResourceGroup> groups = new ArrayList<>();

        TrackCatalog trackCatalog = ResourceDownloadManager.getInstance().getTransitionStore();

        // An empty store is filled first: listAll(true) and the installer helper run, and size()
        // is read again below so newly added holders are included.
        if (trackCatalog.size() == 0) {
            trackCatalog.listAll(true);
            InstallerHelper.installIfInstaller(AppContextProvider.getContext(), trackCatalog);
        }

        final int size = trackCatalog.size();
        for (int i = 0; i < size; i++) {
            TrackHolder trackHolder = trackCatalog.getItemAt(i);
            // Null holders are skipped so one missing entry does not stop the rest.
            if (trackHolder == null) continue;

            List<? extends TrackResource> trackList = trackHolder.getItems();
            // Holders with no items are left out, so every returned group has at least one file
            // item.
            if (trackList == null || trackList.isEmpty()) continue;

            List<ResourceFileItem> items = new ArrayList<>();
            for (TrackResource item : trackList) {
                items.add(new ResourceFileItem(item));
            }

            String name = trackHolder.getName();
            StateListDrawable drawable = new StateListDrawable();

            Drawable selected = Drawable.createFromPath(trackHolder.getEntryIconSelectedPath());
            // The same selected drawable serves both the selected and pressed states.
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
            drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
            // Listed after the selected and pressed entries so those states are tried first.
            drawable.addState(new int[]{0}, Drawable.createFromPath(trackHolder.getEntryIconPath()));

            groups.add(new ResourceGroup(trackHolder.getId(), name, drawable, items));
        }

        // An empty list is still stored as a successful result.
        setResult(true, new Object[]{groups});
    }

    public static void start(ResourceCallback callback) {
        // Uses policy 0 and no extra arguments.
        new ResourceLoadTask(callback, 0).execute();
    }

}
