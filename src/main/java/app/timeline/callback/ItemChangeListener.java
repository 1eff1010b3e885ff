/*
 * Callback reporting a changed item's index and whether it is an image.
 */
package app.timeline.callback;

public interface ItemChangeListener {
    void onItemChange(int index, boolean isImage);
}
