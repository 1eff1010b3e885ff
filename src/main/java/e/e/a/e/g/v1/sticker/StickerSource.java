/*
 * Item count, lookup by position and file URI for the sticker grid.
 */
package e.e.a.e.g.v1.sticker;

public interface StickerSource {
    int getCount();

    Object getItem(int position);

    String getFileUri(Object item);
}
