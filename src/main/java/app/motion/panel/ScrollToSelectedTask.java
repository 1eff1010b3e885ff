/*
 * Runnable that scrolls the panel's list to the adapter's selected position; loadGroups posts it
 * with a delay after reloading.
 */
package app.motion.panel;

public class ScrollToSelectedTask implements Runnable {
    public final MotionPanelFragment panel;

    public ScrollToSelectedTask(MotionPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        int selectedPosition = panel.motionAdapter.getSelectedPosition();
        panel.scrollToPosition(selectedPosition);
    }
}
