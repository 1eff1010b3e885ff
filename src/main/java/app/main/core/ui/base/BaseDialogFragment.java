/*
 * Adds a typed findViewById lookup on the dialog's content view.
 */
package app.main.core.ui.base;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment base of the paywall and Pro feature dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    /** A view of the dialog's content, or null before the content exists. */
    public <T extends View> T findViewById(int id) {
        View root = getView();
        // The result is cast to whatever type the caller assigns, so a wrong type fails at the
        // caller.
        return root == null ? null : root.findViewById(id);
    }
}
