/*
 * Holds one sticker tab: a name, a key, a label and the stickers it contains. Equality and hashing
 * use only the key and the label, so groups that share both are equal even when their names or
 * items differ. Both methods assume a non-null key and label. A null item list counts as empty,
 * and an out-of-range lookup returns null instead of throwing.
 */
package e.e.a.e.g.v1.sticker;

import java.util.List;

public final class StickerGroup {
    public final String name;
    public final String onlyKey;
    public final String label;
    public final List<StickerItem> items;

    public StickerGroup(String name, String onlyKey, String label, List<StickerItem> items) {
        this.onlyKey = onlyKey;
        this.label = label;
        this.items = items;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getLabel() {
        return label;
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StickerGroup)) {
            return false;
        }
        final StickerGroup group = (StickerGroup) obj;
        return group.getOnlyKey().equals(onlyKey) && group.getLabel().equals(label);
    }

    @Override
    public int hashCode() {
        return label.hashCode() + onlyKey.hashCode();
    }

    public StickerItem getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}
