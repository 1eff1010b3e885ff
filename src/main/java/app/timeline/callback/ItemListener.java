/*
 * Callback reporting an item's index together with its selection state.
 */
package app.timeline.callback;

public interface ItemListener {

    void onItemSelected(int index, boolean isSelected);

}
