/*
 * Shows a bottom sheet for a text clip's border, with a horizontal list of colors and a seek bar
 * setting the border's strength. Both controls write into one reused TextBorder via applyBorder,
 * which hands it to borderListener with apply false during a drag and true on release or a color
 * tap. Size, blur and alpha are all derived from blurRatio, the seek bar progress divided by its
 * max. The color index lives in the static selectedIndex, shared by every instance. The seek bar's
 * touch area is widened by forwarding touches from its container.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.border;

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
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;

import app.util2.ScreenUtils;
import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.editor.textborder.TextBorderAdapter;
import app.util.StorageUtils;

public class BottomBorderDialog extends BaseBottomDialog {


    public View view_bottom_adjust;


    public TextBorderAdapter adapter;
    public RecyclerView mBackGrounds;
    public TextView mTVBordernum;

    public CalibrationSeekBar mSBBorderValue;

    public ConstraintLayout mClProgress;
    public static int selectedIndex = 0;

    /**
     * Blur radius read from the clip at startup, used to place the seek bar and label before their
     * listener is attached.
     */
    public int savedBlur = 0;
    public int selectedColor = Color.WHITE;


    // Alpha 的范围是 0x00～0xFF。
    public double blurRatio = 1;
    public int blurRadius = 0;
    /**
     * The single border object that applyBorder overwrites and hands out on every change, so a
     * listener that keeps it sees later edits.
     */
    public TextBorder border = new TextBorder(true, 0, 0,
            0, 0);

    @Override
    public int getLayoutId() {
        return R.layout.pop_border_base_bottom;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(View view) {
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getContext() instanceof Activity)
                ((Activity) (getContext())).dispatchTouchEvent(event);
                return false;
            }
        });

        setupProgressTouch();

        adapter = new TextBorderAdapter(requireContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(linearLayoutManager);
        mBackGrounds.setAdapter(adapter);
        // getCurrentBorder may replace the clip's border with a default on its first call, so the
        // later calls here see that default.
        if (getCurrentBorder() != null) {
            selectedIndex = findColorIndex(getCurrentBorder());
        }
        scrollToPosition(linearLayoutManager, mBackGrounds, selectedIndex);
        adapter.setSelectedPosition(selectedIndex);

        if (getCurrentBorder() != null) {
            blurRadius = getCurrentBorder().getBlurRadius();
        }
        savedBlur = blurRadius;
        // 单击事件监听
        adapter.setOnItemClickListener(position -> {
            // Tapping a color takes the strength from the clip's current blur radius rather than
            // from the seek bar, then applies at once; radius 5 with a max of 10 gives ratio 0.5.
            setSelectedColor(colors[position]);

            if (getCurrentBorder() != null) {
                blurRatio = (double) getCurrentBorder().getBlurRadius()/mSBBorderValue.getMax();
            }

            applyBorder(true);

            adapter.setSelectedPosition(position);
        });
        setupSeekBar();
    }


    @Override
    public int getDialogHeight() {
        // One device model gets a fixed 139dp height; every other device uses the screen height
        // minus the 69dp bottom margin.
        if("SM-N950U".equals(StorageUtils.getModel())){
            return ScreenUtils.dpToPx(requireContext(),139);
        }
        return ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    public final void applyBorder(boolean apply) {
        // Every field is rebuilt from blurRatio and selectedColor, so the border reflects both
        // controls. apply is false for drag updates and true for a committed change.
        border.mEnable = true;
        border.mSize = getSizeValue();
        border.mColor = getColorValue();
        border.mAlpha = getAlphaValue();
        border.mBlurRadius = getBlurValue();
        if (borderListener != null) {
            borderListener.onBorderChanged(border, apply);
        }
    }

    public final void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    @Override
    public void onSelectedClipChanged() {
        if (adapter == null || mBackGrounds == null) {
            return;
        }
        // The highlight is cleared before the early returns, so selecting a non-text clip or one
        // without a border leaves no row marked.
        adapter.setSelectedPosition(-1);

        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (!(clip instanceof TextClip)) {
            return;
        }
        final TextClip textClip = (TextClip) clip;
        TextBorder border = textClip.getBorder();
        if (border == null) {
            return;
        }
        selectedIndex = findColorIndex(border);
        setSelectedColor(colors[selectedIndex]);
        mBackGrounds.smoothScrollToPosition(selectedIndex);

        adapter.setSelectedPosition(selectedIndex);

        int blurRadius = border.getBlurRadius();
        mTVBordernum.setText(String.valueOf(blurRadius));
        // setProgress fires onProgressChanged with fromUser false, which updates the label and
        // blurRatio without applying the border.
        mSBBorderValue.setProgress(blurRadius);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupProgressTouch() {
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                mSBBorderValue.getHitRect(rect); //获取seekbar的hitRect
                //判断纵坐标是否在seekbar范围内,不是就不拦截点击事件.
                if (event.getY() < (rect.top - 50) || event.getY() > (rect.bottom + 50)) {
                    return false;
                }
                // The copied event is moved to the seek bar's vertical center, and x is made
                // relative to its left edge and clamped to its width. For example, a touch at 20px
                // on a bar starting at 40px becomes x 0.
                float y=rect.top+rect.height()/2;
                float x=event.getX()-rect.left;

                if (x < 0) {
                    x = 0;
                } else if (x > rect.width()) {
                    x = rect.width();
                }

                MotionEvent seekBarEvent =MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(), x,y, event.getMetaState());
                //触发seekBar的点击事件
                return mSBBorderValue.onTouchEvent(seekBarEvent);
            }
        });
    }

    public int getAlphaValue() {
        // blurRatio 0.5 gives alpha 127, and the full ratio 1 gives 255.
        return (int) (255 * blurRatio);
    }

    public final int getBlurValue() {
        return (int) (10 * blurRatio);
    }

    public final int getColorValue() {
        return selectedColor;
    }

    public final TextBorder getCurrentBorder() {
        Clip clipBy = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clipBy == null) {
            return null;
        }
        if (!(clipBy instanceof TextClip)) {
            return null;
        }
        TextClip textClip = (TextClip) clipBy;

        // A border whose size differs from its blur radius is replaced on the clip with size 5,
        // blur 5, alpha 127 and colors[4], and the editor is refreshed. Borders written by
        // applyBorder always have equal size and blur, so they pass unchanged.
        if (textClip.getBorder() != null && textClip.getBorder().mSize != textClip.getBorder().mBlurRadius) {
            textClip.setBorder(new TextBorder(true, 5, colors[4], 127, 5));
            setSelectedColor(colors[4]);
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }

        return textClip.getBorder();
    }

    public int getSizeValue() {
        return (int) (10 * blurRatio);
    }


    public final void setupSeekBar() {
        // Calibration marks sit at 0, half and the full range, e.g. 0, 5 and 10 for a max of 10.
        mSBBorderValue.setCalibrationProgresses(0, (int) (0.5 * mSBBorderValue.getMax()), mSBBorderValue.getMax());

        mTVBordernum.setText(String.valueOf(savedBlur));
        // This runs before the listener is attached, so the initial value neither triggers
        // applyBorder nor changes blurRatio.
        mSBBorderValue.setProgress(savedBlur);
        updateLabelPosition(savedBlur);

        setSelectedColor(colors[selectedIndex]);

        mSBBorderValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTVBordernum.setText(String.valueOf(progress));
                updateLabelPosition(progress);

                blurRatio = (double) progress / mSBBorderValue.getMax();

                if (fromUser) {
                    applyBorder(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb commits the last dragged value with apply true.
                applyBorder(true);
            }
        });
    }

    public BorderListener borderListener;

    public interface BorderListener {
        void onBorderChanged(TextBorder textBorder, boolean apply);
    }


    /**
     * Item click positions index this array directly, so the list must not show more rows than it
     * has entries.
     */
    public int[] colors = {-1, -2500135, -5723992, -11250604, -14277082, -13421773, -6094848,
            -65536, -43776, -29696, -23808, -25009, -12439, -256, -107, -3342545,
            -7667968, -16727803, -16017354, -16752098, -16758210, -10431616,
            -9708289, -16661505, -16741633, -16750849, -16761157, -16766287, -12255007, -12451712,
            -10747726, -6408449, -4325145, -3538782, -49447, -53388, -37999, -29256,
            -8820409, -9948416, -12574976,};


    // 找出 TextBorder 的颜色在数组中的下标。
    public final int findColorIndex(TextBorder border) {
        // A null border or a color not in the palette gives 0; if a color appears more than once,
        // the last index wins.
        if (border == null) {
            return 0;
        }
        int key = border.getColor();
        int ret = 0;
        for (int i = 0; i < colors.length; i++) {
            if (key == colors[i]) {
                ret = i;
            }
        }
        return ret;
    }


    public final void scrollToPosition(LinearLayoutManager manager,
                                  RecyclerView view,
                                  int index) {
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (index <= first) {
            view.scrollToPosition(index);
        } else if (index <= last) {
            View vi = view.getChildAt(index - first);
            view.scrollBy(0, vi.getTop());
        } else {
            view.scrollToPosition(index);
        }
    }

    public final void updateLabelPosition(int progress) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTVBordernum.getLayoutParams();
        // The label slides with the thumb: progress 5 of a max of 10 gives bias 0.5, which centers
        // it.
        params.horizontalBias = progress * 1f / mSBBorderValue.getMax();
        mTVBordernum.setLayoutParams(params);
    }


    @Override
    public boolean isDimBehind() {
        return true;
    }
}
