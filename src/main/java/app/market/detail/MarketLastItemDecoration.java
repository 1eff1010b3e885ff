/*
 * Adds a bottom gap, read from a dimension resource, under the last adapter item only, leaving
 * every other item's offsets at the default.
 */
package app.market.detail;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

public final class MarketLastItemDecoration extends RecyclerView.ItemDecoration {

    public final int bottomGap;

    public MarketLastItemDecoration(Context context) {
        bottomGap = context.getResources().getDimensionPixelOffset(R.dimen.market_detail_last_bottom_gap);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        int lastIndex = itemCount - 1;
        int currPos = parent.getChildAdapterPosition(view);
        // With one item, lastIndex is 0, so position 0 alone receives the gap.
        if (currPos == lastIndex) {
            outRect.bottom = bottomGap;
        }
    }
}
