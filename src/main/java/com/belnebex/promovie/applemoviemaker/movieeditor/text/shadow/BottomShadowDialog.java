/*
 * Edits the shadow of the selected text clip with a color strip and a strength seek bar. A color
 * tap or a seek bar move rebuilds one shared TextShadow from selectedColor and scale (progress
 * divided by the bar's max) and passes it to listener.onShadowChanged; drags send it with saveUndo
 * false, releases and color taps with true. Reading the shadow through getCurrentShadow installs a
 * default gray shadow on a clip whose shadow color is 0 and syncs the editor. The highlighted
 * index lives in a static field shared by all instances.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.shadow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;

import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.editor.text.shadow.ShadowAdapter;
import app.util.StorageUtils;
import app.util2.ScreenUtils;

public class BottomShadowDialog extends BaseBottomDialog {

    /**
     * Static: every instance shares it, and it keeps the last value when no text clip is selected.
     */
    public static int selectedShadowIndex;

    public RecyclerView mBackGrounds;
    public TextView mTVShadownum;
    public CalibrationSeekBar mSBShadowValue;
    public ConstraintLayout mClProgress;
    public View view_bottom_adjust;

    public ShadowAdapter shadowAdapter;
    /**
     * Blur radius read when the dialog opened; it seeds the seek bar and its label.
     */
    public int savedBlurRadius = 0;
    public int blurRadius = 0;
    public int selectedColor = Color.WHITE;
    /**
     * Seek bar fraction from 0 to 1 that alpha, blur and distance are scaled from; at 0.5 they
     * become 127, 5 and 17, the same numbers the default shadow in getCurrentShadow passes.
     */
    public double scale = 1.0;

    /**
     * One object mutated on each applyShadow, so the listener receives the same instance every
     * time.
     */
    public TextShadow shadow = new TextShadow(true, 0, 0, 0, 0, 0);
    public OnShadowChangeListener listener;
    /**
     * Same colors as the fill palette but with entries 4 and 5 swapped; index 4 here is
     * 0xFF262626, the default gray.
     */
    public int[] shadowColors = {
            Color.WHITE,
            0xFFD9D9D9, 0xFFA8A8A8, 0xFF545454,
            0xFF262626, 0xFF333333, 0xFFA30000, 0xFFFF0000, 0xFFFF5500, 0xFFFF8C00,
            0xFFFFA300, 0xFFFF9E4F, 0xFFFFCF69, 0xFFFFFF00, 0xFFFFFF95,
            0xFFCCFF2F, 0xFF8AFF00, 0xFF00C105, 0xFF0B9836, 0xFF00621E,
            0xFF004A3E, 0xFF60D380, 0xFF6BDCFF, 0xFF01C3FF, 0xFF008AFF,
            0xFF0066FF, 0xFF003EBB, 0xFF002AB1, 0xFF4500E1, 0xFF420080,
            0xFF5C00B2, 0xFF9E36FF, 0xFFBE00E7, 0xFFCA00A2, 0xFFFF3ED9,
            0xFFFF2F74, 0xFFFF6B91, 0xFFFF8DB8, 0xFF796947, 0xFF683300,
            0xFF401F00
    };


    @Override
    public void initViews(View view) {

        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(motionEvent);
                }
                return false;
            }
        });

        // Lets touches near the seek bar, not only on it, move the thumb.
        setupTouchForwarding();

        shadowAdapter = new ShadowAdapter(requireContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(linearLayoutManager);
        mBackGrounds.setAdapter(shadowAdapter);

        // getCurrentShadow runs up to three times here; the first call may install the default
        // shadow, so later calls see a nonzero color.
        if (getCurrentShadow() != null) {
            selectedShadowIndex = indexOfShadowColor(getCurrentShadow());
        }
        centerItem(linearLayoutManager, mBackGrounds, selectedShadowIndex);
        shadowAdapter.setSelectedPosition(selectedShadowIndex);
        if (getCurrentShadow() != null) {
            blurRadius = getCurrentShadow().getBlurRadius();
        }
        savedBlurRadius = blurRadius;
        // On a color tap scale comes from the clip's stored blur radius, not from the seek bar:
        // blur 5 with a max of 100 gives 0.05, so alpha 12, blur 0, distance 1.
        shadowAdapter.setListener(position -> {
            setSelectedColor(shadowColors[position]);
            if (getCurrentShadow() != null) {
                scale = getCurrentShadow().getBlurRadius() * 1.D / mSBShadowValue.getMax();
            }
            applyShadow(true);
            shadowAdapter.setSelectedPosition(position);
        });
        setupSeekBar();
    }


    @Override
    public int getDialogHeight() {
        // 139dp on that device model, taller than the other sheets to fit the seek bar.
        if ("SM-N950U".equals(StorageUtils.getModel())) {
            return ScreenUtils.dpToPx(requireContext(), 139);
        }
        return ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    /**
     * Direction is always 3; the other fields come from selectedColor and scale, so scale must be
     * set before this is called.
     */
    public final void applyShadow(boolean saveUndo) {
        shadow.mEnable = true;
        shadow.mColor = getSelectedColor();
        shadow.mAlpha = getAlphaValue();
        shadow.mBlurRadius = getBlurValue();
        shadow.mDistance = getDistanceValue();
        shadow.mDirection = 3;
        if (listener != null) {
            listener.onShadowChanged(shadow, saveUndo);
        }
    }


    public final void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void initData() {

    }

    /**
     * Unlike initViews this does not install a default shadow; setProgress calls onProgressChanged
     * with fromUser false when the value changes, which updates label, bias and scale without
     * applying.
     */
    @Override
    public void onSelectedClipChanged() {
        if (shadowAdapter == null || mBackGrounds == null) return;
        shadowAdapter.setSelectedPosition(-1);
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (!(clip instanceof TextClip)) return;
        TextShadow shadow = ((TextClip) clip).getShadow();
        if (shadow == null) return;
        selectedShadowIndex = indexOfShadowColor(shadow);
        setSelectedColor(shadowColors[selectedShadowIndex]);
        mBackGrounds.smoothScrollToPosition(selectedShadowIndex);
        shadowAdapter.setSelectedPosition(selectedShadowIndex);
        int blur = shadow.getBlurRadius();
        mTVShadownum.setText(String.valueOf(blur));
        mSBShadowValue.setProgress(blur);
    }

    /**
     * Touches within 50px above or below the seek bar are rewritten to its vertical center, with x
     * shifted into the bar's coordinates and clamped: with left 40 and width 600, x 20 becomes 0
     * and x 700 becomes 600.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchForwarding() {
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Rect bounds = new Rect();
                mSBShadowValue.getHitRect(bounds);
                if (event.getY() < bounds.top - 50 || event.getY() > bounds.bottom + 50) {
                    // Returning false outside that band lets the container handle the touch
                    // normally.
                    return false;
                }
                float y = bounds.top + bounds.height() / 2;
                float x = event.getX() - bounds.left;
                if (x < 0) {
                    x = 0;
                } else if (x > bounds.width()) {
                    x = bounds.width();
                }
                event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return mSBShadowValue.onTouchEvent(event);
            }
        });
    }

    /**
     * Truncated to an int: a scale of 0.3 gives 76.
     */
    public int getAlphaValue() {
        return (int) (255 * scale);
    }

    public final int getBlurValue() {
        return (int) (10 * scale);
    }

    /**
     * Not a plain getter: for a clip whose shadow color is 0 it writes a default shadow, sets the
     * selected color and triggers an editor refresh. Returns null without a text clip.
     */
    public final TextShadow getCurrentShadow() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) return null;
        if (!(clip instanceof TextClip)) return null;
        TextClip tc = (TextClip) clip;
        if (tc.getShadow().getColor() == 0) { //未曾设置过shadow的话,默认选中的灰色
            tc.setShadow(new TextShadow(true, shadowColors[4], 127, 5, 17, 3));
            setSelectedColor(shadowColors[4]);
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }
        return tc.getShadow();
    }

    public final int getDistanceValue() {
        return (int) (34 * scale);
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    public final void setupSeekBar() {
        // Marks at 0, half and max; with a max of 100 that is 0, 50 and 100.
        mSBShadowValue.setCalibrationProgresses(0, (int) (mSBShadowValue.getMax() * 0.5), mSBShadowValue.getMax());
        mTVShadownum.setText(String.valueOf(savedBlurRadius));
        mSBShadowValue.setProgress(savedBlurRadius);
        setNumberPosition(savedBlurRadius);
        // Sets selectedColor from the index so it is defined even before any color is tapped.
        setSelectedColor(shadowColors[selectedShadowIndex]);
        mSBShadowValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTVShadownum.setText(String.valueOf(progress));
                setNumberPosition(progress);
                scale = progress * 1.0D / mSBShadowValue.getMax();
                if (fromUser) {
                    applyShadow(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release applies once more with saveUndo true, so a drag yields many live updates
                // and one undo-saving update.
                applyShadow(true);
            }
        });

    }

    /**
     * Last match wins; a null shadow or a color not in the list gives 0.
     */
    public final int indexOfShadowColor(TextShadow ts) {
        if (ts == null) return 0;
        int index = 0;
        int color = ts.getColor();
        for (int i = 0; i < shadowColors.length; i++) {
            if (color == shadowColors[i]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Three cases: at or before the first visible item, or past the last, it jumps with
     * scrollToPosition; inside the visible range it scrolls by that child's top offset.
     */
    public final void centerItem(LinearLayoutManager layoutManager, RecyclerView recyclerView, int selectedIndex) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (selectedIndex <= firstPosition) {
            recyclerView.scrollToPosition(selectedIndex);;
        } else if (selectedIndex <= lastPosition) {
            int top = recyclerView.getChildAt(selectedIndex - firstPosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(selectedIndex);
        }
    }


    /**
     * Bias equals progress over max, so the number slides with the thumb: progress 25 of 100 puts
     * it a quarter of the way along.
     */
    public final void setNumberPosition(int progress) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTVShadownum.getLayoutParams();
        float output = progress * 1.0f / mSBShadowValue.getMax();
        params.horizontalBias = output;
        mTVShadownum.setLayoutParams(params);
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_shadow_base_bottom;
    }


    public interface OnShadowChangeListener {
        void onShadowChanged(TextShadow shadow, boolean notifyNLE);
    }
}
