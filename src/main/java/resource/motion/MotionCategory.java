/*
 * Holds one motion category for display: its id, display name, icon and the motion items built
 * from its entries. Only the icon field can be reassigned, and the items list is kept exactly as
 * passed in.
 */
package resource.motion;

import android.graphics.drawable.Drawable;

import java.util.List;

public class MotionCategory {
    public final String id;
    public final String name;
    public Drawable icon;
    public final List<MotionItem> items;

    public MotionCategory(String id, String name, Drawable icon, List<MotionItem> items) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.items = items;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public List<MotionItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

}
