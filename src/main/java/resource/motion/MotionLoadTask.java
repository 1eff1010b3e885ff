/*
 * Background job that turns the motion store's categories into MotionCategory objects and hands
 * the list to a callback. loadMotions fills the store if it is empty, builds one category for each
 * non-empty group and stores the list as result 0. notifyResult later reads that result back
 * through deliverResult. The first extra parameter decides whether entries without a name are
 * dropped; executeLoad sets it to false and executeFiltered to true.
 */
package resource.motion;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import app.base.AppContextProvider;
import app.download.task.ResourceDownloadManager;
import app.resource.category.ResourceCatalog;
import app.resource.category.ResourceCategory;
import app.resource.category.ResourceEntry;
import app.resource.installer.InstallerHelper;
import e.n.b.task.BaseJob;

import java.util.ArrayList;
import java.util.List;

public class MotionLoadTask extends BaseJob<MotionLoadTask.Callback> {
    public interface Callback {
        void onLoaded(List<MotionCategory> data);
    }

    public MotionLoadTask(Callback callback, int type, Object... extras) {
        super(callback, false, type, extras);
    }


    @Override
    public void doInBackground() {
        loadMotions();
    }

    /**
     * 加载所有分类
     */
    public final void loadMotions() {
        List<MotionCategory> list = new ArrayList<>();
        ResourceCatalog resourceCenter = ResourceDownloadManager.getInstance().getMotionStore();
        // An empty store is first listed and then passed to the installer helper, so a first run
        // can still yield categories; a store that already has groups skips both steps.
        if (resourceCenter.size() == 0) {
            resourceCenter.listAll(true);
            InstallerHelper.installIfInstaller(AppContextProvider.getContext(), resourceCenter);
        }

        // Extra 0 is the Boolean from executeLoad (false) or executeFiltered (true); unboxing it
        // requires it to be present and non-null.
        boolean skipUnnamed = (Boolean) getParam(0);


        int groupSize = resourceCenter.size();
        for (int i = 0; i < groupSize; i++) {
            ResourceCategory category = resourceCenter.getItemAt(i);
            if (category == null) {
                continue;
            }

            List<? extends ResourceEntry> entries = category.getItems();
            if (entries == null || entries.isEmpty()) {
                continue;
            }
            List<MotionItem> items = new ArrayList<>();
            for (ResourceEntry entry : entries) {
                // When filtering, entries whose getName is empty are skipped; for
                // MotionResourceItem that means entries with no -text.gif companion. A category
                // whose entries are all skipped is still added, with an empty item list.
                if (skipUnnamed && TextUtils.isEmpty(entry.getName())) {
                    continue;
                }
                items.add(new MotionItem(entry));
            }

            String groupName = category.getLocalizedGroupName();
            // Selected and pressed share the selected icon, and the plain icon is added last as
            // the fallback, since StateListDrawable uses the first state set that matches.
            StateListDrawable drawable = new StateListDrawable();
            Drawable selectedIcon = Drawable.createFromPath(category.getEntryIconSelectedPath());
            drawable.addState(new int[]{android.R.attr.state_selected}, selectedIcon);
            drawable.addState(new int[]{android.R.attr.state_pressed}, selectedIcon);
            drawable.addState(new int[]{0}, Drawable.createFromPath(category.getEntryIconPath()));

            list.add(new MotionCategory(category.getId(), groupName, drawable, items));
        }
        setResult(true, new Object[]{list});
    }

    public final void deliverResult(Callback callback) {
        callback.onLoaded((List<MotionCategory>) getResult(0));
    }


    @Override
    public void notifyResult(Callback callback) {
        super.notifyResult(callback);
        if (callback == null) {
            return;
        }
        deliverResult(callback);
    }


    /**
     * **************************公开的static方法****************************
     */

    public static void executeLoad(Callback callback) {
        new MotionLoadTask(callback, 0, false).execute();
    }

    public static void executeFiltered(Callback callback) {
        new MotionLoadTask(callback, 0, true).execute();
    }
}
