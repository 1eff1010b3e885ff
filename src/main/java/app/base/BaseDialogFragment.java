/*
 * Base for the app's dialogs: subclasses override the size, placement and layout hooks, and the
 * fragment applies them. onCreateView inflates and binds the layout, then calls initView before
 * initData. onStart applies the window settings each time the dialog starts, and onDestroyView
 * releases the view bindings.
 */
package app.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog fragment built from a layout: onCreateView inflates getLayoutId(), binds its views and
 * calls initView then initData. When it starts, the window gets the subclass's size (a width of 0
 * or less fills the screen width, a height of 0 or less wraps the content; isFullWindow fills
 * the screen), sits at the bottom unless isCentered, and has a transparent background.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Set by onCreateView for layout-based dialogs and cleared in onDestroyView; stays null when
     * getLayoutId is 0.
     */
    public Unbinder unbinder;

    /** The id of the clip this dialog edits (the "clip_id" argument), -1 without one. */
    public int getClipId() {
        // Reads the argument bundle on every call; a missing bundle and a missing key both give
        // -1.
        return getArguments() == null ? -1 : getArguments().getInt("clip_id", -1);
    }

    /** 0 means the subclass builds its view in its own onCreateView. */
    public int getLayoutId() {
        return 0;
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public int getDialogWidth() {
        return 0;
    }

    public int getDialogHeight() {
        return 0;
    }

    /** Height of the content view inside the window; 0 or less leaves it as laid out. */
    public int getContentHeight() {
        return 0;
    }

    public boolean isCanceledOnTouchOutside() {
        // Delegates so a subclass may override either name; onStart passes the answer to
        // setCanceledOnTouchOutside.
        return isCancelOnTouchOutside();
    }

    public boolean isCancelOnTouchOutside() {
        return true;
    }

    public boolean isCentered() {
        return false;
    }

    public boolean isFullWindow() {
        return false;
    }

    /** Re-reads the shown values; called by owners when the edited item changes. */
    public void refreshView() {
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /** A view of the dialog's content, or null before the content exists. */
    public <T extends View> T findViewById(int id) {
        View root = getView();
        // The cast to T is unchecked, so asking for the wrong view type fails with a
        // ClassCastException at the caller.
        return root == null ? null : root.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        if (getDialog() != null) {
            // The no-title feature must be requested before the dialog's content view is set,
            // which happens after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before initView and initData so both can use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        boolean full = isFullWindow();
        // Example: width 0 and height 600 give MATCH_PARENT by 600 px at the bottom; isFullWindow
        // overrides both to MATCH_PARENT.
        int width = full || getDialogWidth() <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : getDialogWidth();
        int height = full ? ViewGroup.LayoutParams.MATCH_PARENT
                : getDialogHeight() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : getDialogHeight();
        window.setLayout(width, height);
        window.setGravity(isCentered() ? Gravity.CENTER : Gravity.BOTTOM);
        View view = getView();
        // Sizes the root content view itself, not the window; skipped while the view has no layout
        // params yet.
        if (view != null && getContentHeight() > 0 && view.getLayoutParams() != null) {
            view.getLayoutParams().height = getContentHeight();
            view.requestLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
