/*
 * Passes a selected position from a selection dialog on to onSelectedIndex and ignores the label.
 * Cancel and refuse are not passed on, and the listener must be non-null.
 */
package app.ad.reward;

public class SelectionListener {
    private final RewardAdManager.AdInteractionListener listener;

    public SelectionListener(RewardAdManager rewardAdManager, RewardAdManager.AdInteractionListener listener) {
        this.listener = listener;
    }

    public void onCancel() {

    }

    
    public void onRefuse() {

    }

    
    public void onSelected(int position, String s) {
        listener.onSelectedIndex(position);
    }
}
