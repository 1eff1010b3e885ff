/*
 * Shows a bottom sheet with a horizontal list of three text alignments for the selected text clip
 * and reports changes through AlignListener. initViews reads the clip's alignment, turns it into a
 * list index and highlights that row. onSelectedClipChanged repeats this when another clip is
 * selected. The chosen index lives in the static selectedAlign, so every instance shares it.
 * Changes leave the dialog only through the public alignListener, which this class never assigns.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.align;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.util2.ScreenUtils;
import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.editor.main.edit.module.text.format.TextAlignAdapter;
import app.util.StorageUtils;

public class BottomAlignDialog extends BaseBottomDialog implements TextAlignAdapter.AlignChangeListener {
    public TextAlignAdapter adapter;
    public static int selectedAlign = 0;
    public RecyclerView mBackGrounds;

    public View view_bottom_adjust;


    @Override
    public int getLayoutId() {
        return R.layout.pop_align_base_bottom;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(View view) {
        // Touches on the strip above the sheet are forwarded to the hosting activity and left
        // unconsumed, so the editor behind the dialog still reacts to them.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getContext() instanceof Activity)
                ((Activity) (getContext())).dispatchTouchEvent(event);
                return false;
            }
        });

        int space = requireContext().getResources().getDimensionPixelSize(R.dimen.text_align_space);
        // Items are taken as 100dp wide and three in number, which the decoration uses to center
        // the row on the screen width.
        mBackGrounds.addItemDecoration(new SpacingDecoration(space,ScreenUtils.getScreenWidth(requireContext()), ScreenUtils.dpToPx(requireContext(),100),3));
        /*
          创建并设置Adapter。
         */
        adapter = new TextAlignAdapter(requireContext());
        // Registering this dialog lets the adapter call onAlignChanged, the only path by which a
        // new alignment leaves the dialog.
        adapter.setChangeListener(this);
        selectedAlign = toAlignIndex(getCurrentAlign());

        /*
        show设置的值
         */
        mBackGrounds.smoothScrollToPosition(selectedAlign);
        adapter.setSelectedIndex(selectedAlign);

        mBackGrounds.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        mBackGrounds.setAdapter(adapter);

        // A click only moves the highlight; it does not itself notify alignListener.
        adapter.setClickListener(new TextAlignAdapter.AlignItemListener() {
            @Override
            public void onItemClick(int position) {
                adapter.setSelectedIndex(position);
            }
        });
    }


    @Override
    public int getDialogHeight() {

        // One device model gets a fixed 72dp height. Every other device uses the screen height
        // minus the 69dp bottom margin, e.g. 2400px minus 207px at density 3 gives 2193px.
        if("SM-N950U".equals(StorageUtils.getModel())){
            return ScreenUtils.dpToPx(requireContext(),72);
        }
        return ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    @Override
    public void onSelectedClipChanged() {
        // The adapter is null until initViews has run, so clip changes before that are
        // ignored.
        if (adapter == null) {
            return;
        }
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());

        // Non-text clips leave the current highlight untouched.
        if (!(clip instanceof TextClip)) {
            return;
        }

        final TextClip textClip = (TextClip) clip;
        adapter.setSelectedIndex(-1);

        selectedAlign = toAlignIndex(textClip.getAlign());
        // Only the scroll is guarded, because mBackGrounds is nulled by unbind.
        if (mBackGrounds != null) {
            mBackGrounds.smoothScrollToPosition(selectedAlign);
        }

        adapter.setSelectedIndex(selectedAlign);
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    public final int getCurrentAlign() {
        // Returns 0 when no clip is selected or the selection is not a text clip, so the first row
        // is highlighted by default.
        Clip clipBy = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clipBy == null) {
            return 0;
        }
        if (!(clipBy instanceof TextClip)) {
            return 0;
        }
        TextClip textClip = (TextClip) clipBy;
        return textClip.getAlign();
    }

    @Override
    public void onAlignChanged(int align) {
        // With no listener set, the new alignment is dropped.
        if (alignListener != null) {
            alignListener.setAlign(align);
        }
    }


    public final int toAlignIndex(int align) {
        // Values 0, 1 and 2 map to the same row; any other value, such as 5 or -1, falls back to
        // row 0.
        switch (align) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 0;
    }


    /**
     * 第一个元素左侧 [edgeMargin] 的间距。
     * 每个元素之间的间距 [spacing]
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public int edgeMargin;

        /**
         * When the items fit, the edge margin centers them. Example: screen 1080, item 300, space
         * 10 and itemCount 3 give itemsLength 920 and edgeMargin 80. When they don't fit, the margin falls
         * back to space.
         */
        public SpacingDecoration(int space, int screenWidth, int itemWidth, int itemCount) {
            this.spacing = space;
            int itemsLength = itemWidth * itemCount + space * (itemCount - 1);
            edgeMargin = Math.max(space + 0, (screenWidth - itemsLength) / 2);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first adapter position gets edgeMargin on its left and every later item gets
            // spacing. A view with no adapter position (-1) also gets spacing. No right offset is
            // ever set.
            final int index = parent.getChildAdapterPosition(view);
            if (index == 0) {
                outRect.left = edgeMargin;
            } else {
                outRect.left = spacing;
            }
        }
    }

    public AlignListener alignListener;

    public interface AlignListener {
        void setAlign(int align);
    }
}
