/*
 * Runnable that scrolls the fragment's transition list to the adapter's currently selected
 * position.
 */
package app.timeline.transition;

public class ScrollToSelectedTask implements Runnable {
    public final TransitionDialogFragment fragment;

    public ScrollToSelectedTask(TransitionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollToItem(fragment.adapter.getSelectedPosition());
    }
}
