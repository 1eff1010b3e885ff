/*
 * Bottom sheet dialog for picking the canvas background color from a horizontal list. It finds the
 * canvas's current color in a fixed table of color ints, uses that index as the adapter's selected
 * position and scrolls it into view; a tap in the list moves the selection through the adapter
 * listener. The found index is held in a static field shared by every instance, and
 * onSelectedClipChanged recomputes it when the selected clip changes.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.toolbar.CanvasBackgroundAdapter;
import app.editor.clip.ClipEditManager;
import app.util.StorageUtils;
import app.util2.ScreenUtils;

import com.belnebex.R;

public class CanvasBackgroundDialog extends BaseBottomDialog {
    public RecyclerView mBackGrounds;
    public View view_bottom_adjust;
    public CanvasBackgroundAdapter backgroundAdapter;
    /**
     * Lookup table for findCurrentColorIndex; a color's index here is the position handed to the
     * adapter, and a canvas color not in the table yields -1.
     */
    public int[] backgroundColors = {
            -1, -2500135, -5723992, -11250604, -14277082, -16777216, -6094848, -65536, -43776, -29696, -23808,
            -25009, -12439, -256, -107, -3342545, -7667968, -16727803, -16017354, -16752098, -16758210, -10431616,
            -9708289, -16661505, -16741633, -16750849, -16761157, -16766287, -12255007, -12451712, -10747726, -6408449,
            -4325145, -3538782, -49447, -53388, -37999, -29256, -8820409, -9948416, -12574976};
    /**
     * Last position tapped in the list, set from the adapter callback.
     */
    public int selectedPosition;



    // Last selected index, shared by all instances
    public static int lastSelectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.pop_canvas_background;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews(View view) {

        // Re-dispatches touches to the host Activity and returns false, so this strip passes
        // events through without consuming them.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent ev) {
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).dispatchTouchEvent(ev);
                }
                return false;
            }
        });

        backgroundAdapter = new CanvasBackgroundAdapter();

        LinearLayoutManager layoutManger = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);

        mBackGrounds.setLayoutManager(layoutManger);
        mBackGrounds.setAdapter(backgroundAdapter);
        // Computed after the adapter is attached; -1 when the manager, data source, canvas or a
        // matching color is missing.
        lastSelectedIndex = findCurrentColorIndex();
        // Scroll to the adapter's selected position
        int pos = backgroundAdapter.getSelectedPosition();
        // Scrolls to whatever the adapter holds as selected, before the selection is updated
        // below.
        mBackGrounds.scrollToPosition(pos);

        // Scroll the current color into view
        scrollToItem(layoutManger, mBackGrounds, lastSelectedIndex);

        // The current color is marked only after scrolling; -1 leaves no entry matched.
        backgroundAdapter.setSelectedPosition(lastSelectedIndex);
        backgroundAdapter.setListener(new CanvasBackgroundAdapter.OnBackgroundSelectedListener() {
            @Override
            public void onBackgroundSelected(int position) {
                selectedPosition = position;
                backgroundAdapter.setSelectedPosition(position);
            }
        });


    }

    @Override
    public int getDialogHeight() {
        // One specific model string gets a fixed 72 dp height; all others use the screen height
        // minus the 69 dp bottom margin.
        String deviceType = StorageUtils.getModel();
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

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public void onSelectedClipChanged() {



        // Clearing the selection first means that when the new index is -1 the list ends with
        // nothing selected; smooth scrolling is only attempted for a found index.
        backgroundAdapter.setSelectedPosition(-1);
        lastSelectedIndex = findCurrentColorIndex();
        if (lastSelectedIndex >= 0) {
            mBackGrounds.smoothScrollToPosition(lastSelectedIndex);
        }
        backgroundAdapter.setSelectedPosition(lastSelectedIndex);
    }

    /**
     * Returns -1 if the manager, its data source or canvas is null; otherwise it scans the whole
     * table without stopping, so a color listed more than once resolves to its last index.
     */
    public final int findCurrentColorIndex() {
        if(ClipEditManager.getInstance()==null)
        {
            return  -1;
        }
        if(ClipEditManager.getInstance().getDataSource()==null)
        {
            return  -1;
        }


        if(ClipEditManager.getInstance().getDataSource().getCanvas()==null)
        {
            return  -1;
        }


        int currentColor = ClipEditManager.getInstance().getDataSource().getCanvas().getBackgroundColor();
        int selectedPosition = -1;
        for (int i = 0; i < backgroundColors.length; i++) {
            if (currentColor == backgroundColors[i]) {
                selectedPosition = i;
            }
        }
        return selectedPosition;
    }

    /**
     * Uses scrollToPosition when the target is at or before the first visible item or after the
     * last visible one; for a target inside the visible range it scrolls by the top offset of that
     * child, found at index position minus first among the attached children.
     */
    public final void scrollToItem(LinearLayoutManager layoutManager, RecyclerView rvColors, int position) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        if (position <= first) {
            rvColors.scrollToPosition(position);
        } else if (position <= last) {
            int top = rvColors.getChildAt(position - first).getTop();
            rvColors.scrollBy(0, top);
        } else {
            rvColors.scrollToPosition(position);
        }
    }
}
