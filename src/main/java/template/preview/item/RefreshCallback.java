/*
 * Callbacks for an item becoming shown or hidden.
 */
package template.preview.item;

public interface RefreshCallback {
     void onItemShow();
     void onItemHide();
}
