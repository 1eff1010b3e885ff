/*
 * Base for editing panels shown as a bottom-anchored DialogFragment. onCreateView stretches the
 * dialog window over the whole screen and pins the inflated content to the bottom with the
 * subclass's height and margin. It wires the surrounding root view so touches pass through to the
 * host activity and a tap without a drag dismisses. It then binds ButterKnife, runs initViews,
 * seeds selectedClipId from the arguments, runs initData and registers four event-bus observers
 * that slide the panel, dismiss it or notify the subclass; onDestroyView removes them again. The
 * show methods reset DialogFragment's dismissal flags by reflection before adding the fragment.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;

import app.event.IntValueEvent;
import app.event.BooleanEvent;

import app.logging2.Logger;
import app.util2.ScreenUtils;

import java.lang.reflect.Field;

public abstract class BaseBottomDialog extends DialogFragment {
    /**
     * Set by the root touch listener when a touch moves more than 30 px from its ACTION_DOWN point
     * on either axis, and cleared on the next ACTION_DOWN; the root click listener dismisses only
     * while it is false.
     */
    public boolean touchDragged;
    /**
     * Position of the latest ACTION_DOWN in root-view coordinates, the origin for the drag
     * threshold.
     */
    public float downX;
    public float downY;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Clip the panel currently edits; starts from getClipId() and is replaced by IntValueEvent
     * posts or setSelectedClipId.
     */
    public int selectedClipId;
    /**
     * The four observers are kept in fields so unregisterEventObservers can remove the same
     * instances; they are subscribed with observeForever, which has no lifecycle owner to remove
     * them.
     */
    public Observer<BooleanEvent> visibilityObserver;
    public Observer<Boolean> fullScreenObserver;
    public Observer<IntValueEvent> selectedClipObserver;
    public Observer<Object> undoRedoObserver;

    /**
     * Layout inflated as the panel's content in onCreateView.
     */
    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initData();

    /**
     * Pixel height given to the window's content view; slideUp also uses it to move the panel off
     * screen.
     */
    public abstract int getDialogHeight();

    /**
     * Gap in pixels between the panel and the screen bottom, used as the window y offset, as the
     * content's bottom margin and as the height of the touch band checked against
     * isCancelableOnTouchOutside().
     */
    public abstract int getBottomMargin();

    /**
     * Read once in onCreateView to decide whether a flag is cleared on the dialog window.
     */
    public abstract boolean isDimBehind();

    /******* 触摸空白区域控制是否消失弹窗 ******/
    public boolean isCancelableOnTouchOutside() {
        // Default true: an ACTION_UP in the bottom-margin band is not consumed, so the root click
        // listener still dismisses.
        return true;
    }

    /**
     * Consulted only when a selected-clip event carries an id of zero or less.
     */
    public boolean isDismissOnComplete() {
        return true;
    }

    /**
     * Hook run after a positive selected-clip event, after every undo_redo post and from
     * setSelectedClipId; empty by default.
     */
    public void onSelectedClipChanged(){
    }

    /**
     * The root click handler calls dismiss(), which here goes to super.dismissAllowingStateLoss().
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Moves the whole decor view down so the panel's top lands on the bottom edge of the real
     * screen. Example: height 600, margin 100, real screen 2400 and decor 2400 give translationY
     * 700, moving the panel's top from 1700 to 2400. Does nothing without a context, dialog or
     * window.
     */
    public final void slideUp() {
        if (getContext() == null) {
            return;
        }

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            decorView.animate()
                    .translationY(getDialogHeight() + getBottomMargin() + ScreenUtils.getRealScreenHeight(getContext()) - decorView.getHeight())
                    .start();
        }
    }

    /**
     * Animates the decor view back to translationY 0, skipping the animation when it is already
     * there; the same guards as slideUp apply.
     */
    public final void slideDown() {
        if (getContext() == null) {
            return;
        }

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            if (decorView.getTranslationY() != 0) {
                decorView.animate()
                        .translationY(0)
                        .start();
            }
        }
    }

    /**
     * Window setup runs here, before the dialog receives its content, because requestWindowFeature
     * is only accepted before content is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getDialog() != null) {
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = this.getDialog().getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                // MATCH_PARENT on both axes makes the window cover the screen, so touches outside
                // the panel land on the root view instead of falling outside the window.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.y = this.getBottomMargin();
                lp.windowAnimations = R.style.BottomDialogAnimation;
                // The content's layout params are cast to FrameLayout.LayoutParams, so its parent
                // must be a FrameLayout; it gets the panel height and sits at the bottom, lifted
                // by the margin.
                View content = decorView.findViewById(android.R.id.content);
                FrameLayout.LayoutParams rlParam = (FrameLayout.LayoutParams) content.getLayoutParams();
                rlParam.height = this.getDialogHeight();
                rlParam.gravity = Gravity.BOTTOM;
                rlParam.bottomMargin = this.getBottomMargin();
                content.setLayoutParams(rlParam);
                content.setFocusable(true);
                content.setFocusableInTouchMode(true);
                // root is the content's parent and fills the window; the inflated view is made
                // clickable below so taps on the panel are consumed there and only touches outside
                // it reach root.
                View root = (View) content.getParent();
                // Dismisses on a tap outside the panel unless the touch was a drag.
                root.setOnClickListener(v -> {
                    if (!touchDragged) {
                        this.dismiss();
                    }
                });
                // Every event is first forwarded to the host activity so the screen behind the
                // panel also reacts; returning false afterwards lets root's own handling turn an
                // ACTION_UP into the click above.
                root.setOnTouchListener((v, event) -> {
                    Context context = null;
                    if (getContext() instanceof Activity) {
                        context = getContext();
                        Activity ac = (Activity) context;
                        ac.dispatchTouchEvent(event);
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Bottom band: with root height 2400 and margin 100, an ACTION_UP at y
                        // 2350 exceeds 2300. Returning true there consumes it and blocks the
                        // dismissing click, which happens only when isCancelableOnTouchOutside()
                        // is false.
                        if (event.getY() > v.getHeight() - this.getBottomMargin()) {
                            return !this.isCancelableOnTouchOutside();
                        } else if (context != null) {
                            // An ACTION_UP inside the host's center navigation view, measured in
                            // screen coordinates, is rewritten to ACTION_CANCEL after the activity
                            // has already received it, so root does not perform the dismissing
                            // click.
                            View centerNavigationView = ((Activity) context).findViewById(R.id.cl_center_navigation);
                            if (centerNavigationView != null) {
                                int[] location = new int[2];
                                centerNavigationView.getLocationOnScreen(location);
                                Rect rect = new Rect(location[0], location[1], location[0] + centerNavigationView.getWidth(), location[1] + centerNavigationView.getHeight());
                                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Once set, touchDragged stays true until the next ACTION_DOWN.
                        if (Math.abs(event.getX() - downX) > 30 || Math.abs(event.getY() - downY) > 30) {
                            touchDragged = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                        touchDragged = false;
                    }

                    return false;
                });
                // Applies the width, height, y offset and animation style collected in lp.
                window.setAttributes(lp);
                if (this.isDimBehind()) {
                    window.clearFlags(2);
                }

                // A ColorDrawable with no color set is transparent, so only the panel's own layout
                // is visible.
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
        // Inflated with a null parent, so no container is used to resolve the layout's root
        // params.
        View view = inflater.inflate(getLayoutId(), null);
        view.setFocusable(true);
        view.setClickable(true);
        // Order matters: views are bound before initViews, and selectedClipId is set before
        // initData and before any observer can change it.
        this.unbinder = ButterKnife.bind(this, view);

        this.initViews(view);
        this.selectedClipId = getClipId(); // the clip the panel edits, until a selection event names another
        this.initData();
        // Observers are registered on each view creation and removed in onDestroyView.
        this.registerEventObservers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

        // Removing the observers here stops event-bus posts from reaching a panel whose views are
        // gone.
        this.unregisterEventObservers();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops any running slide on the dismissed window, then forwards to the listener set
        // through setOnDismissListener.
        this.cancelAnimation();
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }

    }

    /**
     * Sets DialogFragment's fields mDismissed to false and mShownByMe to true by reflection before every show. If those fields
     * cannot be found, only an error is logged and the show goes ahead.
     */
    public final void resetDialogState() {
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.setBoolean(this, false);
            field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (Exception ex) {
            Logger.error("BaseBottomDialog", Log.getStackTraceString(ex));
        }
    }

    /**
     * Cancels whatever ViewPropertyAnimator is running on the decor view.
     */
    public final void cancelAnimation() {
        if (this.getDialog() != null) {
            Window window = this.getDialog().getWindow();
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            ViewPropertyAnimator animate = decorView.animate();
            if (animate != null) {
                animate.cancel();
            }
        }
    }

    /**
     * Creates fresh observer instances on each call; a second call without
     * unregisterEventObservers leaves the earlier instances subscribed.
     */
    public final void registerEventObservers() {
        // BooleanEvent flag true moves the panel off screen, false brings it back.
        this.visibilityObserver = event -> {
            if (event.isFlag()) {
                this.slideUp();
            } else {
                this.slideDown();
            }
        };
        // A play_full_screen post of true dismisses the panel; false is ignored.
        this.fullScreenObserver = isFullScreen -> {
            if (isFullScreen) {
                this.dismissAllowingStateLoss();
            }

        };
        this.selectedClipObserver = intEvent -> {
            this.selectedClipId = intEvent.value;
            // A positive clip id notifies the subclass. Zero or a negative id calls dismissAllowingStateLoss() when
            // isDismissOnComplete() is true.
            if (this.selectedClipId > 0) {
                onSelectedClipChanged();
            } else if (this.isDismissOnComplete()) {
                this.dismissAllowingStateLoss();
            }

        };
        // Any undo_redo post, whatever its payload, refreshes the subclass for the current clip.
        this.undoRedoObserver = obj -> this.onSelectedClipChanged();
        LiveEventBus.get(BooleanEvent.class).observeForever(this.visibilityObserver);
        LiveEventBus.get("play_full_screen", Boolean.class).observeForever(this.fullScreenObserver);
        LiveEventBus.get(IntValueEvent.class).observeForever(this.selectedClipObserver);
        LiveEventBus.get("undo_redo", Object.class).observeForever(this.undoRedoObserver);
    }

    /**
     * Null checks cover a panel whose view was never created, so its observers were never
     * assigned.
     */
    public final void unregisterEventObservers() {
        if (this.visibilityObserver != null) {
            LiveEventBus.get(BooleanEvent.class).removeObserver(this.visibilityObserver);
        }

        if (this.fullScreenObserver != null) {
            LiveEventBus.get("play_full_screen", Boolean.class).removeObserver(this.fullScreenObserver);
        }

        if (this.selectedClipObserver != null) {
            LiveEventBus.get(IntValueEvent.class).removeObserver(this.selectedClipObserver);
        }

        if (this.undoRedoObserver != null) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(this.undoRedoObserver);
        }

    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /** The id of the clip this panel edits (the "clip_id" argument), -1 without one. */
    public int getClipId() {
        return getArguments() == null ? -1 : getArguments().getInt("clip_id", -1);
    }

    public int getSelectedClipId() {
        return this.selectedClipId;
    }

    /**
     * Notifies the subclass even when clipId equals the current value.
     */
    public void setSelectedClipId(int clipId) {
        this.selectedClipId = clipId;
        this.onSelectedClipChanged();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Does nothing when manager is null or its state is already saved.
        if (manager != null && !manager.isStateSaved()) {
            // Flags are reset before the transaction is built, and the add is committed allowing
            // state loss.
            this.resetDialogState();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Unlike show, commits through showTransaction with commit(), which the isStateSaved check
        // guards, then runs pending transactions at once so the dialog exists when the method
        // returns.
        if (manager != null && !manager.isStateSaved()) {
            this.showTransaction(manager.beginTransaction(), tag);
            try {
                // Exceptions from executePendingTransactions() are logged, not rethrown.
                manager.executePendingTransactions();
            } catch (Exception ex) {
                Logger.error("BaseBottomDialog", "manager.executePendingTransactions err == " + Log.getStackTraceString(ex));
            }

        }
    }

    public int showTransaction(FragmentTransaction transaction, String tag) {
        if (transaction == null) {
            // -1 marks a null transaction. Otherwise the result of transaction.commit() is returned.
            return (-1);
        } else {
            this.resetDialogState();
            transaction.add(this, tag);
            return (transaction.commit());
        }
    }

    /**
     * Uses the subclass's class name as the fragment tag.
     */
    public void showDialog(FragmentManager manager) {
        this.show(manager, this.getClass().getName());
    }
}
