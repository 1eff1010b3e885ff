/*
 * Sets the spacing between items of a RecyclerView through item offsets. For a linear layout it
 * places a gap of `spacing` before each item along the scroll axis: the left side when horizontal,
 * the top side otherwise. The flags choose two extra gaps: `includeEdge` keeps a gap before the
 * first item, and `includeLast` adds a trailing gap after the last item. The fields may be changed
 * after construction, and the next layout pass reads them. Offsets across the scroll axis are left
 * untouched, so items keep their full cross size.
 */
package app.dialog2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, written into the offset rect on the scroll axis of a linear layout.
     */
    public int spacing;

    public int topSpace;
    public int leftSpace;
    public int rightSpace;
    public int bottomSpace;
    /**
     * When false, the item at position 0 gets no leading gap, so the list starts flush with the
     * RecyclerView edge.
     */
    public boolean includeEdge;
    /**
     * When true, the last item also gets `spacing` after it; otherwise trailing offsets are zero
     * for every item.
     */
    public boolean includeLast;

    public SpacingItemDecoration(int spacing, boolean includeEdge, boolean includeLast) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeLast = includeLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView returns NO_POSITION (-1) for a view it cannot map to an adapter item; -1
        // matches neither 0 nor the last index, so such a view gets a leading gap and no trailing
        // one.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager)layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
                // Example with spacing 8, includeEdge false, includeLast true and 3 items: item 0
                // gets left 0, items 1 and 2 get left 8, and only item 2 gets right 8.
                if (position == 0 && !includeEdge) {
                    outRect.left = 0;
                } else {
                    outRect.left = spacing;
                }
                // The item count comes from the layout state, so it reflects the items in the
                // current layout pass.
                if (includeLast && position == (state.getItemCount() - 1)) {
                    outRect.right = spacing;
                } else {
                    outRect.right = 0;
                }
            } else {
                if (position == 0 && !includeEdge) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing;
                }
                if (includeLast && position == (state.getItemCount() -1)) {
                    outRect.bottom = spacing;
                } else {
                    outRect.bottom = 0;
                }
            }
        } else if (layoutManager instanceof GridLayoutManager) { //GridLayoutManager 暂不考虑includeEdge
            ((GridLayoutManager)layoutManager).getSpanCount();
            parent.getWidth();
            view.getWidth();
            outRect.left = leftSpace;
            outRect.top = topSpace;
            outRect.right = rightSpace;
            outRect.bottom = bottomSpace;
        }
    }
}
