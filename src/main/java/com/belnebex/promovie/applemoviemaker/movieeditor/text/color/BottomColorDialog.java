/*
 * Shows a horizontal strip of preset fill colors for the currently selected text clip and
 * highlights the preset that matches that clip's fill color. initViews builds the list, scrolls to
 * the match and forwards taps as the chosen ARGB value; onSelectedClipChanged redoes the highlight
 * when the editor's selection moves to another clip. Both read the clip through the
 * ClipEditManager singleton on each call. The view fields are set by the binding class and must be
 * set before initViews runs, since it uses them at once.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.color;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.editor.textcolor.TextColorAdapter;
import app.util.StorageUtils;
import app.util2.ScreenUtils;

/**
 * Bottom sheet of preset fill colors for the selected text clip; a pick is
 * reported through listener.
 */
public class BottomColorDialog extends BaseBottomDialog {

    /**
     * Static, so every instance shares it and it keeps its value after the dialog closes; it is
     * rewritten whenever a highlight is computed.
     */
    public static int selectedIndex;

    public RecyclerView mBackGrounds;
    public View view_bottom_adjust;

    public TextColorAdapter colorAdapter;

    public OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Opaque ARGB values in display order; an adapter position is used as an index into this
     * array.
     */
    public int[] presetColors = {
            0xFFFFFFFF,
            0xFFD9D9D9, 0xFFA8A8A8, 0xFF545454, 0xFF333333,
            0xFF262626, 0xFFA30000, 0xFFFF0000, 0xFFFF5500, 0xFFFF8C00,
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

        // Touches on the bottom strip are re-dispatched to the host Activity; returning false
        // leaves them unconsumed so the view's own handling still runs.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(motionEvent);
                }
                return false;
            }
        });

        colorAdapter = new TextColorAdapter(requireContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(linearLayoutManager);
        mBackGrounds.setAdapter(colorAdapter);
        // For a clip filled with 0xFFFF0000 this gives index 7; with no text clip selected the
        // fallback black is not a preset, so index 0 (white) is highlighted.
        selectedIndex = indexOfColor(getCurrentFillColor());
        mBackGrounds.smoothScrollToPosition(selectedIndex);
        colorAdapter.setSelectedPosition(selectedIndex);
        // The tapped position goes straight into presetColors, so the adapter's rows must line up
        // with that array's order and length.
        colorAdapter.setOnItemClickListener((position, info) -> {
            if (listener != null) {
                listener.onColorSelected(presetColors[position]);
            }
        });
    }

    @Override
    public int getDialogHeight() {
        // On that one device model the sheet is a fixed 72dp tall; everywhere else it fills the
        // screen height minus the 69dp bottom margin.
        if ("SM-N950U".equals(StorageUtils.getModel())) {
            return ScreenUtils.dpToPx(requireContext(), 72);
        }
        return ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    /**
     * Scans the whole array with no early exit, so the last match wins; a color not in the list,
     * including one that differs only in alpha, yields 0.
     */
    public final int indexOfColor(int color) {
        int index = 0;
        for (int i = 0; i < presetColors.length; i++) {
            if (color == presetColors[i]) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSelectedClipChanged() {
        // Called before initViews has run, or after the views are cleared, this does nothing.
        if (colorAdapter == null || mBackGrounds == null) {
            return;
        }
        // Cleared first, so nothing stays highlighted when the selected clip is not a text
        // clip.
        colorAdapter.setSelectedPosition(-1);
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (!(clip instanceof TextClip)) return;
        selectedIndex = indexOfColor(((TextClip) clip).getFillColor());
        mBackGrounds.smoothScrollToPosition(selectedIndex);
        colorAdapter.setSelectedPosition(selectedIndex);
    }


    /**
     * Both a missing clip and a non-text clip fall back to opaque black.
     */
    public final int getCurrentFillColor() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) return Color.BLACK;
        if (!(clip instanceof TextClip)) return Color.BLACK;
        return ((TextClip) clip).getFillColor();
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_color_base_bottom;
    }
}
