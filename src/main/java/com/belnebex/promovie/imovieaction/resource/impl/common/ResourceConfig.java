/*
 * Gson model of a resource group config: icons for the normal and selected entry states, a group
 * name, and a list of Item entries that each carry their own icons, an item string and a display
 * name. The setters let code fill in or override the group name, the items and the item fields
 * after parsing.
 */
package com.belnebex.promovie.imovieaction.resource.impl.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceConfig {
    @SerializedName("entry_icon")
    public String entryIcon;
    @SerializedName("entry_icon_selected")
    public String entryIconSelected;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("items")
    public List<Item> items;

    public String getEntryIconSelected() {
        return entryIconSelected;
    }

    public String getEntryIcon() {
        return entryIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One entry of items; icon_selected holds the selected-state icon and has a getter but no
     * setter.
     */
    public static class Item {
        @SerializedName("icon")
        public String icon;
        @SerializedName("icon_selected")
        public String icon_selected;
        @SerializedName("item")
        public String item;
        @SerializedName("name")
        public String name;

        public void setItem(String item) {
            this.item = item;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getItem() {
            return item;
        }

        public String getIcon() {
            return icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getIconSelected() {
            return icon_selected;
        }
    }
}
