/*
 * Reads an installed resource folder's cfg.json with Gson into a ResourceConfig and turns each
 * config item into a typed entry through the subclass hook createItem. Construction throws when
 * the folder checks in ResourceSourceBase fail, when the config is missing, when it lists no
 * items, or when every listed item is null. One ResourceLanguageDelegate, built from the same
 * folder, is shared by all items and also localizes the group name. The icon getters resolve
 * config-relative names against the folder path.
 */
package app.resource.base;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;
import com.cydalin.common.gson.GsonHelper;

import app.download.model.TaskPaths;
import app.download.model.TaskSummary;
import app.resource.install.InstalledResource;
import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ResourceCatalog<T extends TaskPaths> extends ResourceSourceBase implements TaskSummary {

    public final ResourceConfig config;
    public final ArrayList<T> items = new ArrayList<>();
    public final ResourceLanguageDelegate languageDelegate;
    /**
     * A live read-only view over items, not a snapshot, so it reflects any later change to items.
     */
    public final List<T> unmodifiableItems = Collections.unmodifiableList(items);

    public ResourceCatalog(InstalledResource source) throws Exception {
        super(source);
        // getPath is usable here because super has already stored the source and checked that its
        // folder exists.
        config = GsonHelper.fromJson(FileUtils.readFileToString(new File(getPath(), "cfg.json")), ResourceConfig.class);
        if(config == null) {
            throw new Exception("Resource config file cannot be null!");
        }
        List<ResourceConfig.Item> items = config.getItems();
        if(items==null || items.isEmpty()) {
            throw new Exception("Resource cannot be empty!");
        }
        languageDelegate = new ResourceLanguageDelegate(getPath());
        for(ResourceConfig.Item item : items) {
            if(item == null) {
                continue;
            }
            // The source slug is passed as the pathHash argument.
            T cfg = createItem(source.getSlug(), item, languageDelegate);
            this.items.add(cfg);
        }
        // createItem results are added even when null, so this check only fires when every config
        // entry was null.
        if(this.items.isEmpty()) {
            throw new Exception("Resource cannot be empty!");
        }
    }

    @Override
    public String getLocalizedGroupName() {
        String groupName = config.getGroupName();
        if(groupName==null) {
            return "";
        }
        if(languageDelegate.isEmpty()) {
            return groupName;
        }
        String value = languageDelegate.getLocalizedString(groupName);
        if(value == null) {
            value = groupName;
        }
        return value;
    }

    @Override
    public String getEntryIconPath() {
        String value = config.getEntryIcon();
        if(TextUtils.isEmpty(value)) {
            return null;
        }
        return getPath() + "/" + value;
    }

    @Override
    public String getEntryIconSelectedPath() {
        String value = config.getEntryIconSelected();
        if(TextUtils.isEmpty(value)) {
            return null;
        }
        return getPath() + "/" + value;
    }

    public List<? extends T> getItems() {
        return unmodifiableItems;
    }

    public abstract T createItem(String pathHash, ResourceConfig.Item item, ResourceLanguageDelegate languageDelegate);

}
