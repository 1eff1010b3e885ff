/*
 * Gives every tutorial row a 23dp top offset and gives the last row an extra 85dp bottom offset,
 * converting both to pixels once in the constructor.
 */
package app.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.ScreenUtils;

public final class TutorialItemDecoration extends RecyclerView.ItemDecoration {
    public final int topSpacing;
    public final int bottomSpacing;

    public TutorialAdapter adapter;

    public TutorialItemDecoration(Context context, TutorialAdapter adapter) {
        topSpacing = ScreenUtils.dpToPx(context, 23);
        bottomSpacing = ScreenUtils.dpToPx(context, 85);
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = topSpacing;
        // This is the row's adapter position, not a count. With five items, only position 4 gets
        // the bottom offset.
        int count = parent.getChildAdapterPosition(view);
        if (count == adapter.getItemCount() - 1) {
            outRect.bottom = bottomSpacing;
        }
    }
}
