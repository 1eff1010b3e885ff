/*
 * Bottom sheet dialog that edits the canvas blur with a calibrated seek bar and a value label that
 * follows the thumb. Progress is the blur times 100: onSelectedClipChanged loads the canvas blur
 * into the bar, and dispatchBlurChange sends progress/100 to an optional BlurChangeListener, with
 * done false while the value changes and true when a drag ends. initViews attaches the change
 * listener before loading the value, so the initial load goes through the same path as a user
 * drag.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.view;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.util.StorageUtils;
import app.util2.ScreenUtils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.EditorCanvas;

public class CanvasEditDialog extends BaseBottomDialog {
    /**
     * Set through setBlurListener; while null, changes only update the label.
     */
    public BlurChangeListener blurListener;
    public AppCompatTextView tvProgress;
    public CalibrationSeekBar mSeekBar;
    public ConstraintLayout mClProgress;
    public View view_bottom_adjust;

    @Override
    public int getLayoutId() {
        return R.layout.pop_canvas_blur;
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public void initViews(View view) {

        // Pass touches on this area on to the activity
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent ev) {
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).dispatchTouchEvent(ev);
                }
                return false;
            }
        });


        forwardTouchToSeekBar();
        // onProgressChanged also runs for programmatic setProgress, so every change refreshes the
        // label and reports done false.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                setProgressLabel(progress);
                dispatchBlurChange(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dispatchBlurChange(true);
            }
        });

        // Both calls end in onSelectedClipChanged; setting an unchanged progress the second time
        // does not fire onProgressChanged again.
        syncBlurView();
        onSelectedClipChanged();
    }

    @Override
    public int getDialogHeight() {
        String deviceType = StorageUtils.getModel();
        // One specific model string gets a fixed 72 dp height; all others use the screen height
        // minus the 69 dp bottom margin.
        if ("SM-N950U".equals(deviceType)) {
            return ScreenUtils.dpToPx(requireContext(), 72);
        } else {
            return ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
        }
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    public final void dispatchBlurChange(boolean done) {
        if (blurListener != null) {
            // Converts the integer progress to a fraction, e.g. 35 becomes 0.35.
            float progress = mSeekBar.getProgress() / 100f;
            blurListener.onBlurChanged(progress, done);
        }
    }


    // Provide blur change callback for external listeners.
    public interface BlurChangeListener {
        void onBlurChanged(float progress, boolean isCompleted);
    }

    /**
     * Exits without change if the data source, canvas or label is missing; tvProgress is null
     * before binding and after unbind.
     */
    @Override
    public void onSelectedClipChanged() {
        if (ClipEditManager.getInstance().getDataSource() == null) {
            return;
        }
        EditorCanvas editorCanvas = ClipEditManager.getInstance().getDataSource().getCanvas();
        if (editorCanvas == null) {
            return;
        }
        if(tvProgress==null)
        {
            return;
        }

        // The blur is scaled by 100 and truncated, e.g. 0.357 gives 35.
        int progress = (int) (editorCanvas.getBlur() * 100);
        // A stored blur below 0.01 truncates to 0 and is shown as 50 instead; because the change
        // listener is already attached, setting that progress can report 0.5 to blurListener with
        // done false.
        if (progress == 0) {
            progress = 50;
        }
        tvProgress.setText(String.valueOf(progress));
        setProgressLabel(progress);
        mSeekBar.setProgress(progress);
    }

    /**
     * Lets touches across mClProgress drive mSeekBar: inside a band 50 px above and below the
     * bar's hit rectangle, the event is rebuilt with x relative to the bar's left edge and clamped
     * to 0..width, and y at the rectangle's vertical middle. It is then handed to the bar, whose
     * return value decides consumption. For example, with left 30 and width 500, a touch at x 560
     * becomes 500.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void forwardTouchToSeekBar() {
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                Rect seekBarRect = new Rect();
                mSeekBar.getHitRect(seekBarRect);

                float deltaY = 50;
                if (event.getY() >= seekBarRect.top - deltaY && event.getY() <= seekBarRect.bottom + deltaY) {
                    // Y in seekBar range, pass event to seekBar
                    float centerY = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;

                    if (x < 0) {
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }

                    MotionEvent newEvent = MotionEvent.obtain(
                            event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            x,
                            centerY,
                            event.getMetaState()
                    );

                    return mSeekBar.onTouchEvent(newEvent);
                }
                return false;
            }
        });
    }

    /**
     * Only delegates to onSelectedClipChanged.
     */
    public final void syncBlurView() {
        onSelectedClipChanged();
    }

    public void setBlurListener(BlurChangeListener listener) {
        this.blurListener = listener;
    }

    public final void setProgressLabel(int progress) {
        // 显示进度值
        tvProgress.setText(progress + "");

        // 动态调整进度文字的位置
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        // Bias progress/max places the label proportionally along its constraint span, e.g. 50 of
        // a max of 100 gives 0.5, centered.
        layoutParams.horizontalBias = (progress * 1.0f) / mSeekBar.getMax();
        tvProgress.setLayoutParams(layoutParams);
    }

}
