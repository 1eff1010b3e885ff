/*
 * Adds gaps between list items. In orientation 1, every item except the first gets a 20-pixel top
 * gap. In orientation 0, every item gets a 30-pixel left gap.
 */
package app.subscribe;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 间距装饰器（控制列表项之间的间隔）
    public final class FeatureSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int topSpacing;
    public final int leftSpacing;
    public final int orientation;

    public FeatureSpacingDecoration(Context context, int orientation) {
        // 垂直间距
        topSpacing = 20;
        // 水平间距
        leftSpacing = 30;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // 非第一个项设置顶部间距
        if (orientation == 1) {
            // The top gap is skipped where parent.getChildAdapterPosition(view) returns 0.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = topSpacing;
            }
        }

        // Any other orientation value leaves the offsets at the zeros set by the super call.
        if (orientation == 0) {
            outRect.left = leftSpacing;
        }
    }
}
