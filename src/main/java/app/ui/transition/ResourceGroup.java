/*
 * Holds one display group: its id, name, icon and file items, as built per TrackHolder by
 * ResourceLoadTask.
 */
package app.ui.transition;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ResourceGroup {

    public final String id;
    public final String name;
    /**
     * Stored as passed, not copied, so the caller and this group share one list.
     */
    public final List<ResourceFileItem> items;
    /**
     * Only non-final field, so the icon can be replaced after construction.
     */
    public Drawable icon;

    public ResourceGroup(String id, String name, Drawable icon, List<ResourceFileItem> items) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public List<ResourceFileItem> getItems() {
        return items;
    }
    public String getName() {
        return name;
    }
}
