/*
 * Exposes the fragment's dialog and a dismiss that still works when called after the state has
 * been saved.
 */
package app.base;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/** Dialog fragment base of the full-screen editors (clip crop/edit). */
public class LiveDataDialogFragment extends DialogFragment {
    public Dialog getHostDialog() {
        return getDialog();
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
