/*
 * Spaces grid items with a gap on the left, right and bottom, and doubles the bottom gap on the
 * last row. With includeEdge set, adapter position 0 gets side gaps only, and the last-row
 * calculation is shifted to account for that extra item. The gap size comes from a dimension
 * resource, and spanCount is fixed at construction.
 */
package market.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

public class MarketItemDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int gap;

    public boolean mIncludeEdge = false;

    public MarketItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        gap = context.getResources().getDimensionPixelOffset(R.dimen.market_common_gap);
    }

    public void setIncludeEdge(boolean includeEdge) {
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mIncludeEdge) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(gap, 0, gap, 0);
            } else {
                outRect.left = gap;
                outRect.right = gap;
                outRect.bottom = gap;
                RecyclerView.Adapter adapter = parent.getAdapter();
                int count = 0;
                if (adapter != null) {
                    // Adding spanCount - 1 accounts for item 0 not sharing a row. For example, 7
                    // items with span 3 give count 9, lastRowCount 6 and threshold 4, so positions
                    // 4, 5 and 6 (the row after [1, 2, 3]) get the extra gap.
                    count = (adapter.getItemCount() + spanCount - 1);
                }
                int lastRowCount = count % spanCount == 0 ? count - spanCount : (count / spanCount) * spanCount;
                if (position >= lastRowCount - (spanCount - 1)) {
                    outRect.bottom += gap;
                }
            }
        } else {
            outRect.left = gap;
            outRect.right = gap;
            outRect.bottom = gap;
            int position = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            int count = 0;
            if (adapter != null) {
                count = adapter.getItemCount();
            }
            // For example, 7 items with span 3: 7 % 3 is 1, so lastRowCount is 6 and only position
            // 6 gets the extra gap. With 6 items, 6 % 3 is 0, so lastRowCount is 3 and positions
            // 3–5 get it.
            int lastRowCount = count % spanCount == 0 ? count - spanCount : (count / spanCount) * spanCount;
            if (position >= lastRowCount) {
                outRect.bottom += gap;
            }
        }
    }
}
