/*
 * Bottom sheet dialog that edits the character spacing of the selected text clip with a calibrated
 * seek bar and a numeric label that slides along above the thumb. It reads the spacing from the
 * clip manager's data source and shows it as an integer. Every progress change goes to an optional
 * SpacingChangeListener, and the final value is flagged once a drag ends. The view fields are
 * assigned by BottomSpacingDialog_ViewBinding and initViews dereferences them, so binding has to
 * happen first; onSelectedClipChanged re-reads the value when another clip becomes selected.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.spacing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.util.StorageUtils;
import app.util2.ScreenUtils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

public class BottomSpacingDialog extends BaseBottomDialog {
    public CalibrationSeekBar seekBarSpacing;
    public TextView tvSpacing;
    public View view_bottom_adjust;
    public ConstraintLayout mClProgress;
    /**
     * Optional receiver for spacing values; every callback checks it for null, so the slider still
     * works without one.
     */
    public SpacingChangeListener spacingListener;


    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_spacing_base_bottom;
    }


    @Override
    public void initViews(View view) {
        // Touches on this strip are re-dispatched to the host Activity's dispatchTouchEvent and
        // then reported as unhandled (false), so the strip consumes nothing itself; if the context
        // is not an Activity the event just goes unhandled.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent ev) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(ev);
                }
                return false;
            }
        });

        // Allow touch events on the seekBarSpacing area
        forwardTouchToSeekBar();

        // Current value from clip
        int spacing = (int) getCurrentCharSpace();

        // The int cast truncates toward zero, e.g. a char space of 3.7 shows as 3; a missing or
        // non-text clip gives 0.
        setTvSpacingBias(spacing);
        setCalibrationMarks();

        tvSpacing.setText(String.valueOf(spacing));
        // Progress is set before the change listener is attached, so opening the dialog does not
        // report the initial value to spacingListener; SeekBar clamps the value into its range.
        seekBarSpacing.setProgress(spacing);
        seekBarSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onProgressChanged runs for drags and programmatic setProgress alike, so the
                // label text and position follow every change and the listener gets isCompleted
                // false each time.
                tvSpacing.setText(String.valueOf(progress));
                setTvSpacingBias(progress);
                if (spacingListener != null) {
                    spacingListener.onSpacingChanged(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag reports isCompleted true, with the bar's final progress.
                if (spacingListener != null) {
                    spacingListener.onSpacingChanged(seekBar.getProgress(), true);
                }
            }
        });
    }

    // Callback for spacing changes.
    public interface SpacingChangeListener {
        /**
         * space is the integer progress widened to double; isCompleted is false for intermediate
         * values and true once a drag ends.
         */
        void onSpacingChanged(double space, boolean isCompleted);
    }



    @Override
    public void initData() {
    }

    @Override
    public int getDialogHeight() {
        // One specific model string gets a fixed 72 dp height; every other device uses the screen
        // height minus the 69 dp bottom margin.
        String deviceType= StorageUtils.getModel();
        if("SM-N950U".equals(deviceType))
        {
            return ScreenUtils.dpToPx(requireContext(), 72);
        }
        else{
            return  ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
        }
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }


    /**
     * Places the label along the bar by setting its ConstraintLayout horizontal bias to
     * progress/max, e.g. progress 25 on a bar with max 100 gives bias 0.25, a quarter of the way
     * across.
     */
    public final void setTvSpacingBias(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvSpacing.getLayoutParams();
        layoutParams.horizontalBias = progress * 1.0f / seekBarSpacing.getMax();
        tvSpacing.setLayoutParams(layoutParams);
    }

    @Override
    public void onSelectedClipChanged() {
        int spacing = (int) getCurrentCharSpace();
        // tvSpacing is null before binding and after unbind, and then nothing is updated.
        if(tvSpacing==null)
        {
            return;
        }
        tvSpacing.setText(String.valueOf(spacing));
        // The listener is attached by now, so a changed progress here also repositions the label
        // and notifies spacingListener with isCompleted false.
        seekBarSpacing.setProgress(spacing);
    }



    /**
     * Lets a touch anywhere in mClProgress drive the seek bar: events within 50 px above or below
     * the bar's hit rectangle are rebuilt with x taken relative to the bar's left edge and clamped
     * to its width, and y pinned to the rectangle's vertical middle. Example: hit rect left 40,
     * top 100, bottom 140, width 600; a touch at (20, 60) is inside the band because 60 >= 50, x
     * becomes -20 and is clamped to 0, and y becomes 120. Touches outside the band return false.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void forwardTouchToSeekBar() {
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                Rect seekBarRect = new Rect();
                seekBarSpacing.getHitRect(seekBarRect);

                float deltaY = 50;
                if (event.getY() >= seekBarRect.top - deltaY && event.getY() <= seekBarRect.bottom + deltaY) {
                    // within seekBar Y range, forward to seekBarSpacing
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

                    // The bar's own return value decides whether the container consumes the event,
                    // so a handled DOWN keeps the following MOVE and UP events arriving here.
                    return seekBarSpacing.onTouchEvent(newEvent);
                }
                return false;
            }
        });
    }


    /**
     * Looks up the clip with the dialog's selected id; returns 0 when none is found or when it is
     * not a TextClip, otherwise its char space.
     */
    public final double getCurrentCharSpace() {
        Clip selectedClip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (selectedClip == null) {
            return 0;
        }
        if (!(selectedClip instanceof TextClip)) {
            return 0;
        }
        return ((TextClip) selectedClip).getCharSpace();
    }


    /**
     * Marks at 0, a quarter, half, three quarters and the full max; the shifts and the cast
     * truncate, so a max of 50 yields 0, 12, 25, 37 and 50.
     */
    public final void setCalibrationMarks() {
        seekBarSpacing.setCalibrationProgresses(
                0,
                seekBarSpacing.getMax() >> 2,
                seekBarSpacing.getMax() >> 1,
                (int) (seekBarSpacing.getMax() * 0.75), seekBarSpacing.getMax()
        );
    }

}
