/*
 * Exists only to hold one nested callback interface with a single argument-free method.
 */
package app.editor.main.ui.guide;

/** The home guide's dismiss callback (DismissListener implements it). */
public class GuideDialog {
    public interface DismissCallback {
        void dismiss();
    }
}
